/*
 * Each call to the API path is served one at a time under the server's own lock, so the in-memory
 * players, balances and reward stock change without interleaving. The encrypted body comes in the
 * form field "call". Player search decrypts it with the app's fixed key, and every other call
 * decrypts it with the activity's aes_key. Every call except search finds its player by the
 * Authorization header's token. Each answer, including failures, goes out as HTTP 200: a
 * CommonResponse with code 0 whose data field is the result serialized to a JSON string. start()
 * must run before the app's first request, because it sets the system property that holds the
 * server address.
 */
package com.wellano.joineventconsumer.stub

// Stand-in for the event's API server (JoinEventApi), which can't be had here: a small HTTP server
// on 127.0.0.1 that keeps the activity, functions, rewards and players of joinevent-stub-data.json
// in memory and does the work of each call. Not part of the app.

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wellano.joinevent.encryption.JoinEventEnCryption
import com.wellano.joineventconsumer.network.api.JoinEventRepository
import com.wellano.joineventconsumer.network.entity.Activity
import com.wellano.joineventconsumer.network.entity.Function
import com.wellano.joineventconsumer.network.entity.Info
import com.wellano.joineventconsumer.network.entity.Record
import com.wellano.joineventconsumer.network.entity.Reward
import com.wellano.joineventconsumer.network.entity.Reward_status
import com.wellano.joineventconsumer.network.request.PlayerSearchRequest
import com.wellano.joineventconsumer.network.request.RewardBookingRequest
import com.wellano.joineventconsumer.network.request.RewardListRequest
import com.wellano.joineventconsumer.network.request.TranferRequest
import com.wellano.joineventconsumer.network.response.CommonResponse
import com.wellano.joineventconsumer.network.response.CommonResult
import com.wellano.joineventconsumer.network.response.PlayerHistoryDetailResult
import com.wellano.joineventconsumer.network.response.PlayerHistoryListResult
import com.wellano.joineventconsumer.network.response.PlayerRewardBookingResult
import com.wellano.joineventconsumer.network.response.PlayerRewardListResult
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.oh9hapilibrary.encryption.EnCryption
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

class JoinEventStubServer private constructor(private val data: StubData) {

    class StubPlayer(
        val player: String,
        val token: String,
        val info: Info,
        val fun_status: LinkedHashMap<String, List<Reward_status>>,
        val records: MutableList<Record>,
        val purchases: LinkedHashMap<String, MutableList<Record>>
    )

    class StubData(val activity: Activity, val functions: List<Function>, val players: List<StubPlayer>)

    companion object {
        private const val BASE_PATH = "/api/v1/open/"

        /** Starts a server with fresh data from the data file and points the app at it. */
        fun start(): JoinEventStubServer {
            val json = JoinEventStubServer::class.java.getResourceAsStream("/joinevent-stub-data.json")!!
                .bufferedReader(Charsets.UTF_8).readText()
            val server = JoinEventStubServer(Gson().fromJson(json, StubData::class.java))
            System.setProperty(JoinEventRepository.SERVER_ADDRESS_PROPERTY, server.address)
            return server
        }
    }

    private val gson = Gson()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var numbers = 0

    val address: String get() = "http://127.0.0.1:${http.address.port}$BASE_PATH"

    init {
        http.createContext(BASE_PATH) { exchange -> synchronized(this) { handle(exchange) } }
        http.start()
    }

    fun stop() = http.stop(0)

    fun player(code: String): StubPlayer = data.players.first { it.player == code }

    fun reward(functionKey: String, aes: String): Reward =
        data.functions.first { it.key == functionKey }.reward.first { it.aes == aes }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix(BASE_PATH)
        val form = String(exchange.requestBody.readBytes(), Charsets.UTF_8).split("&")
            .filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val token = exchange.requestHeaders.getFirst("Authorization") ?: ""
        val result: Any = when {
            path == "player/search" -> search(decrypt(form, JoinEventEnCryption.AES_KEY, PlayerSearchRequest::class.java))
            path == "player/transfer" -> withPlayer(token) { transfer(it, decrypt(form, data.activity.aes_key, TranferRequest::class.java)) }
            path == "player/history/list" -> withPlayer(token) { PlayerHistoryListResult("", "", it.records, 1) }
            path == "player/reward/list" -> withPlayer(token) { rewardList(decrypt(form, data.activity.aes_key, RewardListRequest::class.java)) }
            path == "player/reward" -> withPlayer(token) { booking(it, decrypt(form, data.activity.aes_key, RewardBookingRequest::class.java)) }
            path.startsWith("player/history/") -> withPlayer(token) { historyDetail(it, path.removePrefix("player/history/")) }
            else -> {
                exchange.sendResponseHeaders(404, -1)
                return
            }
        }
        val body = gson.toJson(CommonResponse(0, "", gson.toJson(result))).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun <T> decrypt(form: Map<String, String>, key: String, type: Class<T>): T =
        gson.fromJson(EnCryption.deCryption(form["call"] ?: "", key, JoinEventEnCryption.IV_KEY), type)

    private fun fail(msg: String, msgsmall: String) = CommonResult(msg, msgsmall, 0)

    private fun withPlayer(token: String, work: (StubPlayer) -> Any): Any {
        val player = data.players.firstOrNull { it.token == token } ?: return fail("票券無效", "請重新掃描票券")
        return work(player)
    }

    private fun balance(player: StubPlayer, currency: String) = (player.info.currency[currency] ?: "0").toInt()

    private fun search(request: PlayerSearchRequest): Any {
        val player = data.players.firstOrNull { it.player == request.player }
            ?: return fail("查無此票券", "票號 ${request.player} 不存在")
        return PlayerSearchResult(data.activity, data.functions, player.fun_status, player.info, "", "", 1, player.token)
    }

    private fun transfer(sender: StubPlayer, request: TranferRequest): Any {
        val receiver = data.players.firstOrNull { it.player == request.receiver && it != sender }
            ?: return fail("轉帳失敗", "查無對方票號 ${request.receiver}")
        if (request.point <= 0 || balance(sender, request.key) < request.point) {
            return fail("轉帳失敗", "點數不足")
        }
        sender.info.currency[request.key] = (balance(sender, request.key) - request.point).toString()
        receiver.info.currency[request.key] = (balance(receiver, request.key) + request.point).toString()
        val now = now()
        sender.records.add(0, Record(1, now, request.key, "", nextNumber("T"), receiver.player, request.point, Record.RECORD_STATUS_TRANFER_OUT, "轉出"))
        receiver.records.add(0, Record(1, now, request.key, "", nextNumber("T"), sender.player, request.point, Record.RECORD_STATUS_TRANFER_IN, "轉入"))
        return CommonResult("轉帳成功", "", 1)
    }

    private fun historyDetail(player: StubPlayer, number: String): Any {
        val products = player.purchases[number] ?: return fail("查無此筆紀錄", number)
        return PlayerHistoryDetailResult("", "", products, 1)
    }

    private fun rewardList(request: RewardListRequest): Any {
        val function = data.functions.firstOrNull { it.key == request.key } ?: return fail("查無此活動", request.key)
        return PlayerRewardListResult("", "", function.reward, 1)
    }

    private fun booking(player: StubPlayer, request: RewardBookingRequest): Any {
        val function = data.functions.firstOrNull { it.key == request.key } ?: return fail("查無此活動", request.key)
        val rewards = function.reward as MutableList<Reward>
        val picks = request.reward.map { (aes, count) -> (rewards.firstOrNull { it.aes == aes } ?: return fail("查無此獎品", aes)) to count }
        picks.firstOrNull { (reward, count) -> reward.remain < count }?.let { return fail("兌換失敗", "${it.first.name} 已無庫存") }
        val costs = picks.groupBy({ it.first.currency }, { it.first.cost * it.second }).mapValues { it.value.sum() }
        costs.entries.firstOrNull { balance(player, it.key) < it.value }?.let { return fail("兌換失敗", "點數不足") }
        costs.forEach { (currency, cost) -> player.info.currency[currency] = (balance(player, currency) - cost).toString() }
        picks.forEach { (reward, count) -> rewards[rewards.indexOf(reward)] = reward.copy(remain = reward.remain - count) }
        val number = nextNumber("R")
        val now = now()
        player.fun_status[function.key] = listOf(Reward_status(number, ""))
        player.purchases[number] = picks.map { (reward, count) ->
            Record(count, now, reward.currency, function.name, number, player.player, reward.cost * count, Record.RECORD_STATUS_PAYED, reward.name)
        }.toMutableList()
        costs.forEach { (currency, cost) ->
            player.records.add(0, Record(picks.sumOf { it.second }, now, currency, function.name, number, player.player, cost, Record.RECORD_STATUS_PAYED, function.name))
        }
        return PlayerRewardBookingResult("兌換成功", "", 1, number)
    }

    private fun nextNumber(prefix: String) = "$prefix${SimpleDateFormat("yyyyMMdd").format(Date())}${"%04d".format(++numbers)}"

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}
