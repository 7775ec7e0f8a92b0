// Stand-in for the account server, which can't be had here: a small working replacement that
// listens on 127.0.0.1, answers each path that Message.GetMSG builds and the app calls, with the
// form fields NetworkThread sends, in the six-field JSON that ResponseBody parses. Everything is
// computed from its own state. Verification codes are written to its output instead of mailed.
// A new user has 0 seconds left; an order is paid, a CD code or test code valid, seconds raised or a
// user blocked only through this object's own calls (tests make them). It also serves the update
// data (Base64 JSON) and a small APK. start() points ServerConfig's setting ("ti.server.url") at it.
package com.TI.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

class AccountServer {
    class User(val id: Int, val email: String, var password: String) {
        var seconds = 0
        var device = ""
        var routes = "1,1,1,1,1,1"
        var blockedDays = 0
        var line = ""
        var deviceInfo = ""
        var paid = false
        val staleDevices = HashSet<String>()
    }

    private class Code(val value: String, val expires: Long)
    private class Order(val id: String, val user: User, val type: Int) {
        var paid = false
        var credited = false
    }

    // Days that each pay type buys: 0 day pass, 1 month, 2 quarter, 3 year.
    private val typeDays = mapOf(0 to 1, 1 to 30, 2 to 90, 3 to 365)
    private val codeLifeMs = 10 * 60 * 1000L
    private val random = SecureRandom()
    private val users = ArrayList<User>()
    private val codes = HashMap<String, Code>()
    private val orders = LinkedHashMap<String, Order>()
    private val cdCodes = HashMap<String, Int>()
    private val usedCdCodes = HashSet<String>()
    private val testCodes = HashSet<String>()
    private var http: HttpServer? = null

    val output = ArrayList<String>()
    private val nodeStates = "line_state1#line_state1#line_state2#line_state1#line_state1#line_state3"
    var versionCode = 49
    var announceState = "0"
    lateinit var baseUrl: String
        private set

    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        System.setProperty("ti.server.url", baseUrl)
        log("listening on $baseUrl")
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
    }

    // ---- calls of the server's own operators (and tests) ----
    @Synchronized fun addUser(email: String, password: String) { newUser(email, password) }
    @Synchronized fun addSeconds(email: String, seconds: Int) { user(email)!!.seconds += seconds }
    @Synchronized fun block(email: String, days: Int) { user(email)!!.blockedDays = days }
    @Synchronized fun setRoutes(email: String, routes: String) { user(email)!!.routes = routes }
    @Synchronized fun addCdCode(code: String, seconds: Int) { cdCodes[code] = seconds }
    @Synchronized fun addTestCode(code: String) { testCodes += code }
    @Synchronized fun lastOrderId(): String? = orders.keys.lastOrNull()
    @Synchronized fun markPaid(orderId: String) { orders[orderId]!!.paid = true }
    @Synchronized fun secondsOf(email: String): Int = user(email)!!.seconds
    @Synchronized fun lineOf(email: String): String = user(email)!!.line
    @Synchronized fun deviceInfoOf(email: String): String = user(email)!!.deviceInfo
    fun apkSize(): Int = apk().size

    /** What a sign-in of the same account from another device does to this one. */
    @Synchronized fun signInElsewhere(email: String) {
        val u = user(email)!!
        u.staleDevices += u.device
        u.device = "other-device"
    }

    /** The last code written to the output for this address. */
    @Synchronized fun mailedCode(email: String): String? =
        output.lastOrNull { it.startsWith("mail to $email:") }?.substringAfterLast(' ')

    // ---- HTTP ----
    @Synchronized private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        when (path) {
            "update" -> send(ex, Base64.getEncoder().encode(updateJson().toString().toByteArray()))
            "TI.apk" -> send(ex, apk())
            else -> {
                val form = parseForm(String(ex.requestBody.readBytes()))
                val answer = answer(path, form)
                log("$path ${form - "password" - "pass" - "newvalue" - "Confirm" - "noid"} -> ${answer.getString("code")}")
                send(ex, answer.toString().toByteArray())
            }
        }
    }

    private fun send(ex: HttpExchange, body: ByteArray) {
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun reply(code: String, data: Any = "", name: Any = "", id: Any = "", day: Any = "", cer: Any = ""): JSONObject =
        JSONObject().put("code", code).put("data", "$data").put("name", "$name").put("id", "$id").put("day", "$day").put("cer", "$cer")

    private fun user(email: String?): User? = users.firstOrNull { it.email == email }
    private fun user(id: Int?): User? = users.firstOrNull { it.id == id }
    private fun userOf(form: Map<String, String>, key: String): User? = user(form[key]?.toIntOrNull())

    private fun answer(path: String, f: Map<String, String>): JSONObject {
        val uuid = f["uuid"].orEmpty()
        return when (path) {
            "check-email" ->
                if (f["type"] == "CODETP_RIGISTER" && user(f["email"]) != null) reply("SERVER_MSG_OTHER_ACCOUNT")
                else reply("SERVER_MSG_MSG_SUCC")
            "verification-code" -> { mail(f["email"].orEmpty(), f["type"].orEmpty(), false); reply("SERVER_MSG_MSG_SUCC") }
            "verification-agine" -> { mail(f["email"].orEmpty(), f["type"].orEmpty(), true); reply("SERVER_MSG_MSG_SUCC") }
            "sign-Up" -> signUp(f, uuid)
            "sign-In" -> signIn(user(f["name"]), { it.password == f["password"] }, uuid)
            "ali-login" -> {
                val code = f["code"].orEmpty()
                if (code.isEmpty()) reply("SERVER_MSG_MSG_NOUSER")
                else signIn(user("ali$code@alipay.example") ?: newUser("ali$code@alipay.example", ""), { true }, uuid)
            }
            "ds-request" -> {
                val u = userOf(f, "none1")
                refusal(u, uuid, "SERVER_MSG_MSG_LOGINRE") ?: reply("SERVER_MSG_MSG_USER", u!!.routes, u.email, u.id, u.seconds, u.email)
            }
            "ds-firstcharge" -> userOf(f, "none1")?.let { reply("SERVER_MSG_MSG_SUCC", !it.paid, it.email) }
                ?: reply("SERVER_MSG_MSG_NOUSER")
            "change-Word" -> changePassword(f)
            "start-connect" -> {
                val u = userOf(f, "uid")
                refusal(u, uuid, "SERVER_MSG_Logged_in_on_another_device") ?: when {
                    f["start"] != "true" -> { u!!.line = ""; reply("SERVER_MSG_MSG_SUCC") }
                    u!!.seconds <= 0 -> reply("SERVER_MSG_MSG_DAY")
                    else -> { u.line = f["sline"].orEmpty(); reply("SERVER_MSG_MSG_SUCC", name = nodeStates, id = u.id) }
                }
            }
            "logout-out" -> userOf(f, "name")?.let { it.line = ""; reply("SERVER_MSG_MSG_SUCC") } ?: reply("SERVER_MSG_MSG_NOUSER")
            "req-Order" -> {
                val u = userOf(f, "uid")
                val type = f["type"]?.toIntOrNull()
                when {
                    u == null -> reply("SERVER_MSG_MSG_NOUSER")
                    u.blockedDays > 0 -> reply("SERVER_MSG_ABUSIVE_BEHAVIOR2", day = u.blockedDays)
                    type == null || type !in typeDays -> reply("SERVER_MSG_MSG_FAIL")
                    else -> {
                        val order = Order("TI${orders.size + 1}${random.nextInt(1000)}", u, type)
                        orders[order.id] = order
                        reply("SERVER_MSG_MSG_SUCC", order.id, "out_trade_no=${order.id}&type=$type&uid=${u.id}")
                    }
                }
            }
            "order-Query" -> {
                val order = orders[f["type"]]
                if (order == null || !order.paid || order.user != userOf(f, "uid")) reply("SERVER_MSG_MSG_FAIL")
                else {
                    if (!order.credited) {
                        order.credited = true
                        order.user.paid = true
                        order.user.seconds += typeDays[order.type]!! * 86400
                    }
                    reply("SERVER_MSG_MSG_SUCC", order.id, day = order.user.seconds)
                }
            }
            "activation-Code" -> {
                val u = userOf(f, "none")
                val code = f["activationcode"].orEmpty()
                when {
                    u == null -> reply("SERVER_MSG_MSG_NOUSER")
                    u.blockedDays > 0 -> reply("SERVER_MSG_ABUSIVE_BEHAVIOR", day = u.blockedDays)
                    code in usedCdCodes -> reply("ServerMsg_CODEUSED")
                    code !in cdCodes -> reply("ServerMsg_CODENOEXIT")
                    else -> {
                        u.seconds += cdCodes.remove(code)!!
                        usedCdCodes += code
                        reply("SERVER_MSG_MSG_SUCC", day = u.seconds)
                    }
                }
            }
            "ds-alucard" -> reply(if (f["none"] in testCodes) "SERVER_MSG_MSG_SUCC" else "SERVER_MSG_MSG_FAIL")
            "upser-devi" -> userOf(f, "name")?.let {
                it.deviceInfo = f["dev"].orEmpty()
                reply("SERVER_MSG_MSG_SUCC")
            } ?: reply("SERVER_MSG_MSG_NOUSER")
            "upser-tracik" -> traffic(f)
            else -> reply("SERVER_MSG_MSG_FAIL")
        }
    }

    private fun newUser(email: String, password: String): User {
        val u = User(1000 + users.size + 1, email, password)
        users += u
        return u
    }

    /** The answer for an unknown user, a device signed out by another sign-in, or a block; else null. */
    private fun refusal(u: User?, uuid: String, staleCode: String): JSONObject? = when {
        u == null -> reply("SERVER_MSG_MSG_NOUSER")
        uuid in u.staleDevices -> reply(staleCode)
        u.blockedDays > 0 -> reply("SERVER_MSG_ABUSIVE_BEHAVIOR2", day = u.blockedDays)
        else -> null
    }

    private fun signIn(u: User?, passwordOk: (User) -> Boolean, uuid: String): JSONObject = when {
        u == null -> reply("SERVER_MSG_MSG_NOUSER")
        u.blockedDays > 0 -> reply("SERVER_MSG_ABUSIVE_BEHAVIOR2", day = u.blockedDays)
        !passwordOk(u) -> reply("SERVER_MSG_MSG_WRONGPASS")
        else -> {
            if (u.device != uuid && u.device.isNotEmpty()) u.staleDevices += u.device
            u.staleDevices -= uuid
            u.device = uuid
            reply("SERVER_MSG_MSG_SUCC", u.routes, u.email, u.id, u.seconds, u.email)
        }
    }

    private fun signUp(f: Map<String, String>, uuid: String): JSONObject {
        val email = f["email"].orEmpty()
        val check = checkCode(email, f["code"].orEmpty(), "CODETP_RIGISTER")
        return when {
            check != null -> reply(check)
            user(email) != null -> reply("SERVER_MSG_R_Duplicate_NAME")
            else -> {
                codes.remove("$email|CODETP_RIGISTER")
                val u = newUser(email, f["password"].orEmpty())
                u.device = uuid
                reply("SERVER_MSG_MSG_SUCC", id = u.id, day = u.seconds, cer = email)
            }
        }
    }

    private fun changePassword(f: Map<String, String>): JSONObject {
        val email = f["email"].orEmpty()
        val u = user(email) ?: return reply("SERVER_MSG_MSG_NOUSER")
        val type = listOf("CODETP_FORGET", "CODETP_CHANGE").firstOrNull { codes["$email|$it"]?.value == f["code"] }
        val check = checkCode(email, f["code"].orEmpty(), type ?: "CODETP_FORGET")
        val pass = f["newvalue"].orEmpty()
        return when {
            check != null -> reply(check)
            pass.isEmpty() -> reply("SERVER_MSG_ERRORNULL")
            pass != f["Confirm"] -> reply("SERVER_MSG_MSG_NOSAME")
            pass == u.password -> reply("SERVER_MSG_SAMEASOLD")
            else -> {
                codes.remove("$email|$type")
                u.password = pass
                reply("SERVER_MSG_MSG_SUCC")
            }
        }
    }

    /** null when the code is the one mailed for this address and type and has not expired. */
    private fun checkCode(email: String, value: String, type: String): String? {
        val code = codes["$email|$type"]
        return when {
            code == null || code.value != value -> "SERVER_MSG_Verification_code_error"
            code.expires < System.currentTimeMillis() -> "SERVER_MSG_Verification_code_timeout"
            else -> null
        }
    }

    // A resend keeps a code that is still valid.
    private fun mail(email: String, type: String, resend: Boolean) {
        val old = codes["$email|$type"]
        val code = if (resend && old != null && old.expires > System.currentTimeMillis()) old
        else Code("%06d".format(random.nextInt(1_000_000)), System.currentTimeMillis() + codeLifeMs)
        codes["$email|$type"] = code
        log("mail to $email: $type code ${code.value}")
    }

    // The heartbeat's fields: "::session::platform::rx::tx::total_rx::total_tx::ts"; the rates are kbps.
    private fun traffic(f: Map<String, String>): JSONObject {
        val fields = f["enjoygame"].orEmpty().split("::")
        val rate = (fields.getOrNull(3)?.toLongOrNull() ?: 0) + (fields.getOrNull(4)?.toLongOrNull() ?: 0)
        return when {
            rate >= 20_000 -> reply("SERVER_MSG_MSG_ReceiveEnjoy_SUCC", "limited", "heavy traffic", day = 2, cer = 512)
            rate >= 5_000 -> reply("SERVER_MSG_MSG_ReceiveEnjoy_SUCC", "watched", "high traffic", day = 1, cer = 2048)
            else -> reply("SERVER_MSG_MSG_ReceiveEnjoy_SUCC", "ok", "normal", day = 0, cer = 0)
        }
    }

    private fun updateJson(): JSONObject = JSONObject()
        .put("updateMessage", "Version $versionCode is out").put("url", baseUrl + "TI.apk").put("versionCode", versionCode)
        .put("size", "${apk().size} bytes").put("qq", "10000001").put("wechat", "support_wechat").put("email", "support@contact.example")
        .put("qqstate", "1").put("wechatstate", "0").put("download", "Download page")
        .put("announcestate", announceState).put("announcement", "Maintenance on Sunday").put("announcetitle", "Notice")

    private fun apk(): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write("versionCode=$versionCode".toByteArray())
            zip.closeEntry()
        }
        return bytes.toByteArray()
    }

    private fun log(line: String) {
        output += line
        println("[account server] $line")
    }
}
