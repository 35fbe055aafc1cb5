/*
 * Stateless Android helpers gathered in one singleton object. They cover window system-UI flags,
 * hiding the soft keyboard, seeded random numbers, building and parsing date-time strings, sizing
 * a ListView to its full content, recursive deletion, paired view transition animations, copying
 * assets and downloads into app storage, regex checks, HTML link handling, date ranges,
 * width-scaled pixel sizes and MIME lookup. The methods share no state, so each call stands alone.
 * copyAssets streams bytes through the private copyFile, and downloadFiles names its output file
 * with TransferString.
 */
package com.wellano.baselibrary.utils

import android.content.Context
import android.content.res.AssetManager
import android.text.Html
import android.text.SpannableString
import android.text.format.Time
import android.text.util.Linkify
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import java.util.regex.Pattern

object ModularFunctionUtils {
    /**
     * 设置全屏
     *
     * @param window
     */
    fun FullScreencall(window: Window) {
        // Below KitKat only the hide-navigation flag is set. From KitKat on, IMMERSIVE_STICKY is
        // added so a swipe shows the navigation bar only for a while before it hides again.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) { // lower api
            val v = window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * 打开或关闭导航栏 及全屏
     *
     * @param window
     * @param openOrNot
     */
    fun openNAVIGATIONOrClose(window: Window, openOrNot: Boolean) {
        // With openOrNot false, the navigation and status bars are hidden and the UI is dimmed by
        // LOW_PROFILE. With true, only the three layout flags remain, so content still lays out
        // behind the bars while they are visible.
        var uiOptions = 0
        if (!openOrNot) {
            uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        } else {
            uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // This assigns the whole flag set rather than merging it, so flags set earlier on the
        // decor view, such as those from FullScreencall, are replaced.
        window.decorView.systemUiVisibility = uiOptions
    }

    /**
     * 关闭软件盘
     *
     * @param context
     * @param editText
     */
    fun CloseSoftInput(context: Context, editText: EditText) {
        // The EditText's window token selects the window whose keyboard is hidden, and flag 0 adds
        // no extra hide conditions.
        val imm = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * 产生一个范围内的随机数
     *
     * @return
     */
    fun getRandom(min: Int, max: Int): Int {
        // The result lies in [min, max] inclusive, because nextInt(max - min + 1) yields 0 to max
        // - min. For example, min 3 and max 5 give nextInt(3), which is 0 to 2, so the result is 3
        // to 5. A fresh Random is seeded with the current millisecond, so calls within one
        // millisecond return the same value. If max < min the bound is not positive and nextInt
        // throws IllegalArgumentException.
        val date = System.currentTimeMillis()
        val random = Random()
        random.setSeed(date)
        return min + random.nextInt(max - min + 1)
    }

    /**
     * 产生一个范围内的随机数，种子为当前毫秒数加上偏移量
     *
     * @param min
     * @param max
     * @param i
     * @return
     */
    fun getRandom(min: Int, max: Int, i: Int): Int {
        // Adding i to the seed lets calls made in the same millisecond with different i use
        // different seeds. The range rule is the same as in the two-argument overload.
        val date = System.currentTimeMillis() + i
        val random = Random()
        random.setSeed(date)
        return min + random.nextInt(max - min + 1)
    }

    /**
     * 按指定格式取得当前时间
     *
     * @return
     */
    fun getTime(x: Int): String {
        val t = Time()
        t.setToNow() // 取得系统时间。
        // format2445 gives the local time as "yyyyMMddTHHmmss": the date is at indices 0-7, 'T' at
        // 8, hour at 9-10, minute at 11-12 and second at 13-14. s1 joins 0-8 and 9-15 to drop the
        // 'T', giving "yyyyMMddHHmmss", and s2 is "HH:mm".
        val s1 = t.format2445().subSequence(0, 8).toString() + t.format2445()
                .subSequence(9, 15)
                .toString()
        val s2 = t.format2445().subSequence(9, 11).toString() + ":" + t
                .format2445().subSequence(11, 13).toString()
        // format3339(true) gives only the date as "yyyy-MM-dd", so s3 is "yyyy-MM-dd HH:mm" and s4
        // is the bare date.
        val s3 = t.format3339(true) + " " + s2
        val s4 = t.format3339(true)
        // Any x outside 0..5 leaves this single space as the result.
        var s5 = " "
        // The mapping is 0 → "yyyyMMddHHmmss", 1 → "yyyy-MM-dd HH:mm", 2 → "yyyy-MM-dd", 3 →
        // "HH:mm", 4 → "yyyyMMdd" and 5 → "yyyy-MM-dd HH:mm:ss", where the seconds come from
        // indices 13-15.
        when (x) {

            0 -> s5 = s1
            1 -> s5 = s3
            2 -> s5 = s4
            3 -> s5 = s2
            4 -> s5 = t.format2445().subSequence(0, 8).toString()
            5 -> s5 = s3 + ":" + t.format2445().subSequence(13, 15).toString()
        }
        return s5
    }

    /*
	 * 设置时间格式
	 */
    fun returnTimeString(
        year: Int, month: Int,
        day: Int, hour: Int, minute: Int,
        second: Int
    ): String {
        // month is zero-based, as with Calendar.MONTH, and gets +1. Every other field is used as
        // given, and each field except year is padded to two digits. For example, month 0, day 5,
        // hour 9, minute 30 and second 7 give "<year>-01-05 09:30:07". This is the layout
        // timeStringToCalendar reads back.
        var datetime = ""
        datetime = datetime + year + "-"
        if (month + 1 < 10) {
            datetime = datetime + "0" + (month + 1) + "-"
        } else {
            datetime = datetime + (month + 1) + "-"
        }
        if (day < 10) {
            datetime = datetime + "0" + day + " "
        } else {
            datetime = datetime + day + " "
        }
        if (hour < 10) {
            datetime = datetime + "0" + hour + ":"
        } else {
            datetime = datetime + hour + ":"
        }
        if (minute < 10) {
            datetime = datetime + "0" + minute + ":"
        } else {
            datetime = datetime + minute + ":"
        }
        if (second < 10) {
            datetime = datetime + "0" + second
        } else {
            datetime = datetime + second
        }
        return datetime
    }

    /**
     * 将时间格式“1970-11-11 08:08:08”转换成Calendar
     *
     * @return
     */
    fun timeStringToCalendar(timeString: String): Calendar {
        // Fields are cut at fixed positions of "yyyy-MM-dd HH:mm:ss", so separators are never
        // checked. A trailing field that the string is too short to contain becomes "0", so a bare
        // "yyyy-MM-dd" of length 10 yields 00:00:00. Non-digit text in a field makes toInt throw
        // NumberFormatException.
        val calendar = Calendar.getInstance()
        val YearAndTaday: String
        val MonthAndTaday: String
        val DayAndTaday: String
        val HourAndTaday: String
        val MinuteAndTaday: String
        var SecondAndTaday: String
        //日期格式“yyyy-MM-dd HH:mm:ss” 1970-11-11 08:08:08
        YearAndTaday = if (timeString.length >= 4) {
            timeString.substring(0, 4)
        } else {
            "0"
        }
        MonthAndTaday = if (timeString.length >= 7) {
            timeString.substring(5, 7)
        } else {
            "0"
        }
        DayAndTaday = if (timeString.length >= 10) {
            timeString.substring(8, 10)
        } else {
            "0"
        }
        HourAndTaday = if (timeString.length >= 13) {
            timeString.substring(11, 13)
        } else {
            "0"
        }
        MinuteAndTaday = if (timeString.length >= 16) {
            timeString.substring(14, 16)
        } else {
            "0"
        }
        SecondAndTaday = "0"
        if (timeString.length >= 19) {
            SecondAndTaday = timeString.substring(17, 19)
        }
        // The month - 1 undoes returnTimeString's +1, since Calendar months start at 0. set does
        // not touch MILLISECOND, so the result keeps the milliseconds of the moment getInstance
        // was called.
        calendar.set(
            YearAndTaday.toInt(),
            MonthAndTaday.toInt() - 1,
            DayAndTaday.toInt(),
            HourAndTaday.toInt(),
            MinuteAndTaday.toInt(),
            SecondAndTaday.toInt()
        )
        return calendar
    }

    /**
     * 将毫秒数换算成时间格式“1D00h00m00s”
     *
     * @return
     */
    fun timeInMillisToTimeString(millis: Long): String {
        var timeString = ""

        //00天 00时 00分 00秒
        val d = (1000 * 60 * 60 * 24).toLong()
        val h = (1000 * 60 * 60).toLong()
        val m = (1000 * 60).toLong()
        val s = 1000.toLong()
        // Each unit is found by integer division of what remains after the larger units are
        // removed. For example, 90061000 ms minus 86400000 gives 1 day, 3661000 minus 3600000
        // gives 1 h, 61000 gives 1 m and 1000 gives 1 s, so the result is "1D01h01m01s". Days are
        // not padded, and leftover milliseconds below a second are dropped.
        val resultD = millis / d //天
        val resultH = (millis - d * resultD) / h //时
        val resultM = (millis - d * resultD - h * resultH) / m //分
        val resultS = (millis - d * resultD - h * resultH - m * resultM) / s //秒
        timeString = resultD.toString() + "D"
        timeString = if (resultH < 10) timeString + "0" + resultH + "h" else timeString + resultH + "h"
        timeString = if (resultM < 10) timeString + "0" + resultM + "m" else timeString + resultM + "m"
        timeString = if (resultS < 10) timeString + "0" + resultS + "s" else timeString + resultS + "s"

        return timeString
    }

    /*
	 * 动态更改listView高度的方法
	 */
    fun updateListViewHeight(myListView: ListView, baseAdapter: BaseAdapter) {

        //获取ListView对应的Adapter
        val listAdapter = myListView.adapter as? BaseAdapter

        // The height is computed from the adapter already set on myListView. When that adapter is
        // null or is not a BaseAdapter, the layout is left unchanged.
        if (listAdapter == null) {
            return
        }

        // The sum of all rows is an Int. Every row is inflated through getView with no recycled
        // view, so the cost grows with the item count.
        var totalHeight = 0

        //listAdapter.getCount()返回数据项的数目
        for (i in 0 until listAdapter.count) {

            //计算子项View 的宽高
            val listItem = listAdapter.getView(i, null, myListView)

            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height, unconstrained by the list.
            listItem.measure(0, 0)

            //统计所有子项的总高度
            totalHeight += listItem.measuredHeight
        }

        // One divider sits between each pair of rows, so count - 1 dividers are added. For
        // example, 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
        val params = myListView.layoutParams

        //listView.getDividerHeight()获取子项间分隔符的高度
        params.height = totalHeight + myListView.dividerHeight * (listAdapter.count - 1)

        //params.height最后得到整个ListView完整显示需要的高度

        myListView.setLayoutParams(params)
    }

    /**
     * 递归删除整个目录以及其所有文件
     *
     * @param dir
     * @return
     */
    fun deleteDir(dir: File?): Boolean {
        // Children are deleted depth-first because File.delete only removes empty directories. The
        // first failure returns false, and entries deleted before it stay deleted. A plain file
        // skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // A null dir reaches this !! and throws NullPointerException.
        return dir!!.delete()
    }

    /**
     * 设定切入与切出动画
     *
     * @param start
     * @param end
     * @param fromx
     * @param tox
     * @param fromy
     * @param toy
     */
    fun animation(
        start: View,
        end: View,
        fromx: Float, tox: Float,
        fromy: Float, toy: Float
    ) {
        // The four checks are independent, so a diagonal move runs both an x block and a y block.
        // A later startAnimation on the same view replaces the earlier one. No fillAfter is set,
        // so each view returns to its layout position afterwards, and the visibility changes carry
        // the final state. Here, when moving toward smaller x, end slides for 350 ms while start
        // fades out over 200 ms and becomes GONE when the fade ends.
        if (fromx > tox) {
            val animation = TranslateAnimation(fromx, tox, fromy, toy)
            animation.setDuration(350)
            end.startAnimation(animation)
            val n = AlphaAnimation(1.0f, 0f)
            n.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    end.setVisibility(View.VISIBLE)
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    start.setVisibility(View.GONE)
                }
            })
            n.setDuration(200)
            start.startAnimation(n)
        }
        // Moving toward smaller y follows the same pattern: end slides in, and start fades and is
        // then hidden.
        if (fromy > toy) {
            val animation = TranslateAnimation(fromx, tox, fromy, toy)
            animation.setDuration(350)
            end.startAnimation(animation)
            val n = AlphaAnimation(1.0f, 0f)
            n.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    end.setVisibility(View.VISIBLE)
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    start.setVisibility(View.GONE)
                }
            })
            n.setDuration(200)
            start.startAnimation(n)
        }
        // Toward larger x the roles swap: start takes the slide, and end fades in from 0 to 0.9
        // alpha. start is set to GONE as soon as the fade starts, and again when it ends.
        if (fromx < tox) {
            val animation = TranslateAnimation(fromx, tox, fromy, toy)
            animation.setDuration(350)
            start.startAnimation(animation)
            val n = AlphaAnimation(0.0f, 0.9f)
            n.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    start.setVisibility(View.GONE)
                    end.setVisibility(View.VISIBLE)
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    start.setVisibility(View.GONE)
                }
            })
            n.setDuration(200)
            end.startAnimation(n)
        }
        // Toward larger y, end again slides in while start fades out and is hidden, as in the
        // smaller-x case.
        if (fromy < toy) {
            val animation = TranslateAnimation(fromx, tox, fromy, toy)
            animation.setDuration(350)
            end.startAnimation(animation)
            val n = AlphaAnimation(1.0f, 0f)
            n.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    end.setVisibility(View.VISIBLE)
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    start.setVisibility(View.GONE)
                }
            })
            n.setDuration(200)
            start.startAnimation(n)
        }
    }

    /**
     * 将assets根目录下的文件拷贝到应用的files目录
     *
     * @param context
     */
    fun copyAssets(context: Context) {
        // Only the top level of assets is listed, and each entry becomes a file of the same name
        // in filesDir, overwriting any existing one.
        var list: Array<String?>? = null
        var am: AssetManager? = null
        am = context.getAssets() // The root of all assets.
        try {
            list = am!!.list("") // Lists all assets and folders in the
            // specified path ("" =  root).
        } catch (ex: IOException) {
        }
        // If listing failed, the IOException was swallowed and list is still null, so the failure
        // surfaces here as NullPointerException.
        if (list == null) throw NullPointerException()
        for (file in list) {
            try {
                val istr: InputStream
                val out: OutputStream
                // An entry that cannot be opened as a file, such as a folder, throws IOException.
                // The empty catch skips it and the loop continues with the next entry.
                istr = am!!.open(file)
                val outfile = File(context.filesDir, file)
                out = FileOutputStream(outfile)
                copyFile(istr, out)
                istr.close()
                out.flush()
                out.close()
            } catch (e: IOException) {
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFile(istr: InputStream, out: OutputStream) {
        // Data is copied in 1024-byte chunks until read returns -1, and only `read` bytes of each
        // chunk are written, so the last partial chunk is not padded. The caller opens and closes
        // both streams.
        val buffer = ByteArray(1024)
        var read: Int
        read = istr.read(buffer)
        while (read != -1) {
            out.write(buffer, 0, read)
            read = istr.read(buffer)
        }
    }

    /**
     * 数据文件数据读取到String
     *
     * @param context
     * @param fileName
     * @return
     */
    fun getStringFromtxtByAssets(context: Context, fileName: String): String {
        // readLine strips line terminators and lines are appended with no separator, so multi-line
        // text becomes one line. Bytes are decoded with the default charset. Any exception, such
        // as a missing asset, makes the result "".
        try {
            val result = StringBuilder() //字符串缓冲区
            val `is` = context.getAssets().open(fileName)
            val br = BufferedReader(InputStreamReader(`is`))
            var line = br.readLine()
            while (line != null) {
                result.append(line)
                line = br.readLine()
            }
            br.close()
            return result.toString()
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 下载文件
     *
     * @param context
     * @param filename
     * @param path
     */
    fun downloadFiles(context: Context, filename: String, path: String) {
        var url: URL? = null

        try {
            url = URL(path) //文件路径
            // The 5000 ms timeout applies only to connecting. httpCon is used for the GET and to
            // read the content length, while the bytes themselves come from url.openStream().
            val con = url.openConnection() //建立连接
            val out: OutputStream
            val `in`: InputStream
            con.setConnectTimeout(5000) //响应时间
            val httpCon = con as HttpURLConnection
            httpCon.setRequestMethod("GET")
            httpCon.connect()
            val file_length = con.getContentLength()

            `in` = url.openStream()
            // With MODE_PRIVATE, an existing file with the same transformed name is
            // overwritten.
            out = context.openFileOutput(TransferString(filename), Context.MODE_PRIVATE)
            val buffer = ByteArray(1024)
            var thisReadTime: Int
            // The output is a private file in the app's files directory, named by
            // TransferString(filename).
            var downloadProcess: Long = 0
            thisReadTime = `in`.read(buffer)
            var lastPersent = 0
            while (thisReadTime != -1) {
                downloadProcess += thisReadTime.toLong()
                // The percentage comes from integer math on the bytes so far. For example, 250 of
                // 1000 bytes gives 25. lastPersent records each new multiple of 10 as it is
                // reached.
                val percent = downloadProcess.toInt() * 100 / file_length

                if (percent % 10 == 0 && lastPersent != percent) {
                    lastPersent = percent
                }
                out.write(buffer, 0, thisReadTime)
                thisReadTime = `in`.read(buffer)
            }
            `in`.close() //关闭数据流
            out.close() //关闭文件流
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 将assets中的数据库文件拷贝到应用的databases目录
     */
    @Throws(IOException::class)
    fun copyDataBase(context: Context, dbname: String, outFileName: String) {
        // outFileName is a full path, and FileOutputStream replaces any existing file there. Bytes
        // are copied in 1024-byte chunks until read returns 0 or -1. Exceptions are not caught
        // here and go to the caller.
        val myInput = context.getAssets().open(dbname)
        val myOutput: OutputStream = FileOutputStream(outFileName)
        val buffer =
            ByteArray(1024)
        var length: Int
        while (myInput.read(buffer).also { length = it } > 0) {
            myOutput.write(buffer, 0, length)
        }

        //Close the streams
        myOutput.flush()
        myOutput.close()
        myInput.close()
    }

    /**
     * 全数字验证
     *
     * @param str
     * @return
     */
    fun isNumeric(str: String): Boolean {
        // Because of `*` the empty string matches, so "" returns true. Only ASCII digits pass:
        // "-1" and "1.5" return false.
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return if (!isNum.matches()) {
            false
        } else true
    }

    /**
     * 邮件验证
     *
     * @param email
     * @return
     */
    fun isValidMail(email: String): Boolean {
        val strPattern =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        val p = Pattern.compile(strPattern)
        val m = p.matcher(email)
        return m.matches()
    }

    /**
     * 将带路径后缀的文件名转换成不带路径的文件名
     *
     * @param name 文件名，例如：/<currentYear>/<EnglishClassify>/<RTT_cata_series[1:10]>/<RTT_img_name_icon>x320_v3_w180xh180.jpg
     * @return 例如：<RTT_cata_series[1:10]>_<RTT_img_name_icon>x320_v3_w180xh180.jpg
     */
    fun TransferString(name: String): String {
        // Names without "/" are returned unchanged. A leading slash yields an empty first element,
        // and trailing empty elements are dropped. For example, "/a/b/c/d.jpg" splits into ["",
        // "a", "b", "c", "d.jpg"], which has size 5 > 3, giving "c_d.jpg". "/a/b.jpg" has size 3
        // and gives just "b.jpg".
        var transferedFileName: String
        val Slash = "/"
        transferedFileName = name
        if (name.contains(Slash)) {
            val fileNameString = name
                .split(Slash.toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val Name = fileNameString[fileNameString.size - 1]
            transferedFileName =
                if (fileNameString.size > 3) fileNameString[fileNameString.size - 2] + "_" + Name else Name
        }
        return transferedFileName
    }

    /**
     * 文本中的链接转换为可点击状态
     *
     * @param html
     * @return
     */
    fun createLinkableString(html: String): String {
        // The HTML is parsed into spanned text, and Linkify.ALL adds link spans to web addresses,
        // email addresses and phone numbers found in the plain text. The spans are then serialized
        // back to HTML and wrapped in a body element.
        val spannable = SpannableString(Html.fromHtml(html))
        Linkify.addLinks(spannable, Linkify.ALL)
        return "<body>" + Html.toHtml(spannable) + "</body>"
    }

    /**
     * Sets the text to html rendered as styled spans instead of raw markup.
     */
    fun setTvHtmlformat(textView: TextView, html: String) {
        textView.text = Html.fromHtml(html)
    }

    /**
     * Returns "yyyy-MM-dd" strings starting at startDate. The range is inclusive, within one year
     * and across one year end, so the days 01 to 03 of one month give three entries. A date that
     * fails to parse leaves its calendar at the current time.
     */
    fun getdateDiffArray(startDate: String, endDate: String): Array<String?> {
        var diffDay = 0
        var NextYearDiffDay = 0
        var diffYear = 0
        var nextYeartaday: Calendar
        val mindate: Calendar
        val maxdate: Calendar
        var rst: Array<String?>
        val dtStrList = ArrayList<String>()
        var sdf: SimpleDateFormat? = null
        ///////////////设定输出格式
        sdf = SimpleDateFormat("yyyy-MM-dd")
        ///////////////设定输出格式
        mindate = Calendar.getInstance()
        maxdate = Calendar.getInstance()

        //解析将String赋给Calendar类型的方法
        try {
            mindate.setTime(sdf.parse(startDate))
            maxdate.setTime(sdf.parse(endDate))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // When both dates fall in one year, the day-of-year difference is the number of days added
        // after the start date. An end date earlier than the start gives a negative count, so only
        // the start date is returned.
        diffDay = maxdate[Calendar.DAY_OF_YEAR] - mindate[Calendar.DAY_OF_YEAR]
        diffYear = maxdate[Calendar.YEAR] - mindate[Calendar.YEAR]
        nextYeartaday = Calendar.getInstance()
        if (diffYear > 0) {
            // Setting 31 December of the start year reveals that year's length (365 or 366), so
            // diffDay counts the days up to year end. Day 0 of January then rolls back to 31
            // December of the year before the end year, so each add(DATE, 1) that follows steps
            // through 1 January to the end date. For example, 12-30 to 01-02 in a 365-day year
            // gives diffDay 365 - 364 = 1 and NextYearDiffDay 2, which makes four entries.
            nextYeartaday[mindate[Calendar.YEAR], Calendar.DECEMBER] = 31
            diffDay = nextYeartaday[Calendar.DAY_OF_YEAR] - mindate[Calendar.DAY_OF_YEAR]
            nextYeartaday[maxdate[Calendar.YEAR], Calendar.JANUARY] = 0
            NextYearDiffDay = maxdate[Calendar.DAY_OF_YEAR]
        }
        dtStrList.add(sdf.format(mindate.getTime()))
        for (i in 0 until diffDay) {
            mindate.add(Calendar.DATE, 1)
            dtStrList.add(sdf.format(mindate.getTime()))
        }
        for (i in 0 until NextYearDiffDay) {
            nextYeartaday.add(Calendar.DATE, 1)
            dtStrList.add(sdf.format(nextYeartaday.getTime()))
        }
        // The list is copied into an array of the same size, so no slot is left null.
        rst = arrayOfNulls<String>(dtStrList.size) //设置个数组提供一下次用
        var i1 = 0
        for (str in dtStrList) {
            rst[i1++] = str
        }
        return rst
    }

    /**
     * dpsize is scaled by the screen width in dp divided by 360, truncated to a whole dp, then
     * converted to pixels. For example, widthPixels 1080 and density 3 give 10 * 1080 / 3 / 360 =
     * 10 dp, which becomes 30 px.
     */
    fun getPixelByDevice(context: Context, dpsize: Int): Int {
        val display = context.resources
            .displayMetrics
        val deviceWidth = display.widthPixels
        val pixSize = dpsize
        val canvasWidth = 360.0f
        val targetPixSizeByDevice =
            (pixSize * deviceWidth / display.density / canvasWidth).toInt().toFloat()
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            targetPixSizeByDevice,
            context.resources.displayMetrics
        ).toInt()
    }

    /*
     * 根据文件路径取得文件MIME类型
     */
    fun getFileMimeType(filePath: String): String? {
        try {
            /** 取得扩展名  */
            val end = filePath.substring(filePath.lastIndexOf("."))
            val extension = MimeTypeMap.getFileExtensionFromUrl(end)

            /** 按扩展名的类型决定MimeType  */
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } catch (e: java.lang.Exception) {
            return ""
        }
    }
}
