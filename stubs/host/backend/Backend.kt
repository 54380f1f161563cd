/*
 * Stand-in for the app's servers, which can't be had: the sign-in server (authUrl), the console server
 * (consoleUrl), the app-update server (baseUrl, XML) and the pay server (marketUrl), as one small HTTP
 * server on 127.0.0.1 listening on the ports of the manifest's meta-data.
 * - Sign-in is a plain stand-in: accounts, SMS codes, picture codes, challenge codes and tokens live in
 *   memory; passwords are checked the way the app hashes them; "sent" SMS codes and picture-code texts
 *   are printed to the log.
 * - Console data (industry tree, regions, user details, app versions, the seed account) comes from
 *   console-data.json beside this file; saves are kept in memory.
 * - Billing is a plain stand-in: every order is answered unpaid, with the payload that starts paying.
 * JSON answers use the app's envelope {code, msg, data}; code "0" is success.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

class Backend private constructor(ports: List<Int>) {

    companion object {
        /** failed logins after which log in asks for slide verification */
        const val SLIDE_AFTER_FAILURES = 3

        /** starts the stand-in on the ports of the given server addresses */
        fun start(vararg urls: String?): Backend =
            Backend(urls.filterNotNull().map { URI(it).port }.distinct())
    }

    class Account(
        val userId: String, val userName: String, val phone: String, val email: String,
        val salt: String, var hash: String, val details: JsonObject
    ) {
        var failures = 0
        var slideKey: String? = null
    }

    private class Fail(val code: String, msg: String) : Exception(msg)

    /** how long an Auth token lives */
    private val tokenLifetimeMillis = 30 * 60 * 1000L

    private val data = JsonParser.parseString(File("stubs/host/backend/console-data.json").readText()).asJsonObject
    private val accounts = HashMap<String, Account>()
    private val challenges = HashMap<String, Pair<String, String>>()
    private val smsCodes = HashMap<String, String>()
    private val interfaceCodes = HashMap<String, String>()
    private val pictureCodes = HashMap<String, String>()
    private val sessions = HashMap<String, Pair<String, Long>>()
    private val refreshTokens = HashMap<String, String>()
    val feedback = ArrayList<JsonObject>()

    /** for tests: the version code the update server reports instead of the one in console-data.json */
    var versionCode: Int? = null
    private val random = SecureRandom()
    private val servers: List<HttpServer>

    init {
        for (seed in data.getAsJsonArray("accounts")) {
            val s = seed.asJsonObject
            val salt = randomText(16)
            addAccount(
                Account(
                    randomText(12), s["userName"].asString, s["phone"].asString, s["email"].asString,
                    salt, sha256(s["password"].asString + salt), s.getAsJsonObject("details").deepCopy()
                )
            )
        }
        servers = ports.map { port ->
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        }
    }

    fun stop() = servers.forEach { it.stop(0) }

    /** lets every Auth token issued so far expire, as time would */
    @Synchronized
    fun expireTokens() = sessions.replaceAll { _, session -> Pair(session.first, 0L) }

    /** for tests: the SMS code last sent to a phone, or the text of the picture code with that key */
    @Synchronized
    fun sentCode(phoneOrKey: String): String? = smsCodes[phoneOrKey] ?: pictureCodes[phoneOrKey]

    private fun addAccount(account: Account) {
        account.details.addProperty("accountId", account.userId)
        account.details.addProperty("userName", account.userName)
        account.details.addProperty("phone", account.phone)
        accounts[account.userName] = account
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.replace(Regex("/+"), "/")
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path == "/api/1.0/exportApp") {
            reply(exchange, "application/xml", exportApp(query(exchange.requestURI.rawQuery)))
            return
        }
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val answer = JsonObject()
        synchronized(this) {
            try {
                answer.add("data", route(path, body, exchange.requestHeaders.getFirst("Auth")))
                answer.addProperty("code", "0")
                answer.addProperty("msg", "success")
            } catch (e: Fail) {
                answer.addProperty("code", e.code)
                answer.addProperty("msg", e.message)
            }
        }
        reply(exchange, "application/json; charset=utf-8", answer.toString())
    }

    private fun reply(exchange: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, req: JsonObject, auth: String?): JsonElement = when (path) {
        // ---------------------------------- sign-in server ----------------------------------
        "/webapi/yuser/web/client/hiam/user/login" -> login(req)
        "/webapi/ssologin/web/v1/auth/refresh/token" -> {
            val userId = refreshTokens[str(req, "refreshToken")] ?: throw Fail("900011", "登录已失效，请重新登录")
            obj("auth" to newSession(userId), "refreshToken" to str(req, "refreshToken"))
        }
        "/webapi/ssologin/web/v1/auth/slide/check" -> {
            val account = accounts[str(req, "userName")] ?: throw Fail("900002", "帐号不存在")
            account.slideKey = randomText(16)
            obj("verifyCodeKeyPart" to account.slideKey)
        }
        "/webapi/ssologin/web/v1/auth/apply/picture/verify/code" -> {
            val key = randomText(16)
            obj("base64ImageVerifyCode" to pictureCode(key, req), "verifyCodeKeyPart" to key)
        }
        "/webapi/ssologin/web/v1/auth/account/name/check" -> {
            checkPictureCode(str(req, "verifyCodeKeyPart"), str(req, "verifyCode"))
            val account = accounts[str(req, "userName")] ?: throw Fail("900002", "帐号不存在")
            obj("userId" to account.userId, "phone" to account.phone, "email" to account.email)
        }
        "/webapi/yuser/web/client/hiam/user/send/verifyCode/without/token/by/userId" ->
            sendSms(byId(str(req, "accountId")).phone)
        "/webapi/yuser/web/client/hiam/user/verifyCode/check/without/token" ->
            checkSms(byId(str(req, "accountId")), str(req, "checkCode"))
        "/webapi/yuser/web/client/hiam/user/change/pwd/without/token" -> changePassword(byId(str(req, "accountId")), req)
        "/webapi/yuser/web/client/hiam/user/phone/verifyCode/without/token" -> sendSms(str(req, "phone"))
        "/webapi/yuser/web/client/hiam/user/register" -> register(req)
        // ---------------------------------- console server ----------------------------------
        "/webapi/ssologin/web/v1/auth/apply/challenge/code" -> {
            val key = randomText(16)
            val code = randomText(32)
            challenges[key] = Pair(code, str(req, "userName"))
            obj(
                "challengeCode" to code, "challengeCodeKeyPart" to key,
                "salt" to (accounts[str(req, "userName")]?.salt ?: randomText(16))
            )
        }
        "/webapi/ssologin/web/v1/auth/logout" -> {
            user(auth)
            sessions.remove(auth)
            done
        }
        "/webapi/yuser/web/client/hiam/user/account/cancel" -> {
            val account = user(auth)
            accounts.remove(account.userName)
            sessions.values.removeIf { it.first == account.userId }
            refreshTokens.values.removeIf { it == account.userId }
            done
        }
        "/webapi/yuser/web/client/hiam/user/detail/get" -> user(auth).details
        "/webapi/yuser/web/client/hiam/user/detail/save" -> {
            val details = user(auth).details
            req.entrySet().filter { it.key != "userName" }.forEach { details.add(it.key, it.value) }
            done
        }
        "/webapi/yuser/web/client/hiam/user/phone/verifyCode/with/token" -> sendSms(user(auth).phone)
        "/webapi/yuser/web/client/hiam/user/phone/check/with/token" -> checkSms(user(auth), str(req, "checkCode"))
        "/webapi/yuser/web/client/hiam/user/change/pwd/with/token" -> changePassword(user(auth), req)
        "/webapi/portalmgr/web/v1/userIndustry/getUserIndustryTree" -> data["industries"]
        "/webapi/ydic/web/dict/getFirstLayerDictByTypeAndKey" ->
            JsonArray().apply {
                data.getAsJsonArray("regions").filter { str(it.asJsonObject, "parentId") == str(req, "key") }.forEach { add(it) }
            }
        "/webapi/portalmgr/portalweb/v1/verify/get" -> {
            val id = randomText(16)
            obj("base64ImageVerifyCode" to pictureCode(id, req), "verifyCodeId" to id)
        }
        "/webapi/portalmgr/portalweb/v1/consult/save" -> {
            checkPictureCode(str(req, "verifyCodeId"), str(req, "verifyCode"))
            if (str(req, "content").isEmpty() || str(req, "phone").isEmpty()) throw Fail("900003", "留言内容和电话不能为空")
            feedback.add(req)
            done
        }
        // ------------------------------------ pay server ------------------------------------
        "/webapi/pay/v1/order/pay" -> {
            val order = str(req, "orderNo")
            if (order.isEmpty()) throw Fail("900003", "订单号不能为空")
            val payType = req["payType"].asInt
            // the order stays unpaid: the payload only starts the payment app
            val payload = if (payType == 1) "alipays://platformapi/startapp?orderNo=$order&status=unpaid"
            else obj("path" to "pages/pay/index?orderNo=$order", "userName" to "gh_pay_standin", "miniprogramType" to 0).toString()
            obj("tuneType" to payType, "payload" to Base64.getEncoder().encodeToString(payload.toByteArray()))
        }
        else -> throw Fail("404", "no such interface: $path")
    }

    private fun login(req: JsonObject): JsonElement {
        val account = accounts[str(req, "userName")]
        val challenge = challenges.remove(str(req, "challengeCodeKeyPart"))
        if (account == null) throw Fail("900002", "用户名或密码错误")
        if (account.failures >= SLIDE_AFTER_FAILURES) {
            val slide = str(req, "verifyCodeKeyPart")
            if (slide.isEmpty()) throw Fail("900021", "请完成滑块验证")
            if (slide != account.slideKey) throw Fail("900022", "滑块验证已失效")
        }
        if (challenge == null || challenge.second != account.userName) throw Fail("900004", "挑战码已失效")
        if (sha256(account.hash + challenge.first) != str(req, "password")) {
            account.failures++
            account.slideKey = null
            throw Fail("900002", "用户名或密码错误")
        }
        account.failures = 0
        account.slideKey = null
        val refresh = randomText(32)
        refreshTokens[refresh] = account.userId
        return obj(
            "Auth" to newSession(account.userId), "Authorization" to "Bearer " + randomText(32),
            "RefreshToken" to refresh, "userId" to account.userId
        )
    }

    private fun register(req: JsonObject): JsonElement {
        val phone = str(req, "phoneNo")
        if (smsCodes.remove(phone) != str(req, "checkCode") || str(req, "checkCode").isEmpty()) throw Fail("900005", "短信验证码错误")
        if (accounts.containsKey(str(req, "userName"))) throw Fail("900006", "用户名已存在")
        val details = data.getAsJsonObject("newUserDetails").deepCopy()
        details.addProperty("mobilePhone", phone)
        val account = Account(randomText(12), str(req, "userName"), phone, "", str(req, "salt"), str(req, "password"), details)
        addAccount(account)
        return com.google.gson.JsonPrimitive(account.userId)
    }

    /** the new password comes AES encrypted with a key made from the challenge code and the sent salt */
    private fun changePassword(account: Account, req: JsonObject): JsonElement {
        if (interfaceCodes.remove(str(req, "interfaceCode")) != account.userId) throw Fail("900007", "短信校验已失效")
        val challenge = challenges.remove(str(req, "challengeCodeKeyPart")) ?: throw Fail("900004", "挑战码已失效")
        val key = sha256(sha256(challenge.first) + str(req, "salt")).substring(0, 16)
        val iv = sha256(key).substring(0, 16)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        account.hash = String(cipher.doFinal(Base64.getDecoder().decode(str(req, "newPassword"))), Charsets.UTF_8)
        return done
    }

    private fun sendSms(phone: String): JsonElement {
        if (phone.isEmpty()) throw Fail("900003", "手机号不能为空")
        val code = (100000 + random.nextInt(900000)).toString()
        smsCodes[phone] = code
        println("[backend] SMS code for $phone: $code")
        return done
    }

    private fun checkSms(account: Account, code: String): JsonElement {
        if (code.isEmpty() || smsCodes.remove(account.phone) != code) throw Fail("900005", "短信验证码错误")
        val interfaceCode = randomText(24)
        interfaceCodes[interfaceCode] = account.userId
        return com.google.gson.JsonPrimitive(interfaceCode)
    }

    private fun pictureCode(key: String, req: JsonObject): String {
        val text = randomText(4)
        pictureCodes[key] = text
        println("[backend] picture code $key: $text")
        val width = req["width"]?.asInt ?: 96
        val height = req["height"]?.asInt ?: 32
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, width, height)
        g.color = Color.BLACK
        g.font = Font(Font.MONOSPACED, Font.BOLD, height * 2 / 3)
        g.drawString(text, width / 8, height * 3 / 4)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun checkPictureCode(key: String, text: String) {
        if (!text.equals(pictureCodes.remove(key) ?: throw Fail("900008", "图片验证码已失效"), true)) {
            throw Fail("900008", "图片验证码错误")
        }
    }

    private fun exportApp(query: Map<String, String>): String {
        val app = data.getAsJsonArray("apps").map { it.asJsonObject }.firstOrNull { str(it, "appID") == query["appID"] }
            ?: return "<Body><Status>404</Status><Description><![CDATA[未找到应用 ${query["appID"]}]]></Description></Body>"
        return "<Body><Status>200</Status><Description><![CDATA[success]]></Description><Params><AppInfo>" +
                "<VersionCode>${versionCode ?: app["versionCode"].asInt}</VersionCode><VersionName>${str(app, "versionName")}</VersionName>" +
                "<UpdateInfo>${str(app, "updateInfo")}</UpdateInfo><Address>${str(app, "address")}</Address>" +
                "<minVersionCode>${app["minVersionCode"].asInt}</minVersionCode></AppInfo></Params></Body>"
    }

    /** the account of a console call: no or unknown token asks to log in again, an old one to refresh */
    private fun user(auth: String?): Account {
        val session = sessions[auth ?: ""] ?: throw Fail("900011", "登录已失效，请重新登录")
        if (System.currentTimeMillis() - session.second >= tokenLifetimeMillis) throw Fail("401", "token 已过期")
        return byId(session.first)
    }

    private fun byId(userId: String) =
        accounts.values.firstOrNull { it.userId == userId } ?: throw Fail("900002", "帐号不存在")

    private fun newSession(userId: String): String {
        val token = randomText(32)
        sessions[token] = Pair(userId, System.currentTimeMillis())
        return token
    }

    private fun query(raw: String?): Map<String, String> = (raw ?: "").split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun randomText(length: Int) = UUID.randomUUID().toString().replace("-", "").substring(0, length)

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        .joinToString("") { "%02x".format(it) }

    private fun str(o: JsonObject, name: String): String = o[name]?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = Gson().toJsonTree(mapOf(*pairs)).asJsonObject

    private val done get() = com.google.gson.JsonPrimitive(true)
}
