/*
 * Checks two rules that sit below the screens. The reward view model adds a pick only while the
 * running total stays within the signed-in ticket's balance, and it accepts a set only when that
 * set spends the balance exactly. The repository reports an unreachable server as a failed result
 * that carries a message. Both tests start from the state that signIn() or the running server
 * leaves behind.
 */
package com.wellano.joineventconsumer

import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.main.viewmodel.RewardSelectActivityViewModel
import com.wellano.joineventconsumer.network.api.JoinEventRepository
import com.wellano.joineventconsumer.network.entity.Reward
import com.wellano.joineventconsumer.network.request.PlayerSearchRequest
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class RulesTest : AppTest() {

    @Test
    fun rewardPicksStayWithinTheBalanceAndBookOnlyWhenExact() {
        signIn()
        val ticket = JoinEventSharePreference.getTicketInfo(context)!!
        val function = ticket.functions.first { it.key == "F01" }
        val viewModel = RewardSelectActivityViewModel(context)
        // The copies keep the isSelected changes below off the reward objects held by the stored
        // ticket. Bag and cup together cost exactly the ticket's balance, which is why selecting
        // both is the only set that checkCount accepts.
        val (bag, cup) = function.reward.take(2).map { it.copy() }
        val rewards = arrayListOf(bag, cup)
        // countReward weighs the candidate against the rewards already marked selected in the
        // list. With nothing selected yet, the cup fits.
        assertTrue(viewModel.countReward(ticket, function, cup, rewards))
        cup.isSelected = true
        assertTrue(viewModel.countReward(ticket, function, bag, rewards))
        assertFalse(viewModel.checkCount(ticket, function, rewards))
        bag.isSelected = true
        assertTrue(viewModel.checkCount(ticket, function, rewards))
        // Bag and cup already use up the whole balance, so even a one-point extra reward is
        // refused.
        assertFalse(viewModel.countReward(ticket, function, bag.copy(cost = 1, isSelected = false), rewards))
        cup.isSelected = false
        // With only the bag left selected, the balance is no longer spent exactly.
        assertFalse(viewModel.checkCount(ticket, function, rewards))
    }

    @Test
    fun repositoryFailsWithAReasonWhenTheServerCannotBeReached() {
        server.stop()
        var result: PlayerSearchResult? = null
        runBlocking {
            // The third callback fails the test if it runs. A lost connection must come back
            // through the fourth callback as a result object instead.
            JoinEventRepository().playerSearch(context, PlayerSearchRequest("AS066E000001"), { fail("no server") }, { result = it })
        }
        // runBlocking has returned by now, so result is already set or the test fails on the null
        // check.
        assertEquals("連線失敗", result!!.msg)
        assertEquals(0, result!!.success)
        assertTrue(result!!.msgsmall.isNotEmpty())
    }
}
