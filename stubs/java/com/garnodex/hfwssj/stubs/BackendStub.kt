// Stand-in for the app's backend server (which can't be had): answers the ApiConfig endpoints on
// this machine from its own state and the data file stubs/backend-data.json. Sign-in is not real
// (a mobile number signs in) and neither is billing (orders stay unpaid; only a test's own call to
// setMembership makes a member).
package com.garnodex.hfwssj.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class BackendStub(dataFile: File = File("stubs/backend-data.json")) {
    class User(val id: Int, val mobile: String, var name: String, var upfileNum: Int) {
        var avatar = ""
        var memberType = 0
        /** Membership expiry in seconds; null for a non-member. */
        var memberTime: Long? = null
        var remainNum = 0
    }

    /** The data file's content; a test may change a flag in it. */
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    val users = LinkedHashMap<String, User>()
    val feedback = ArrayList<String>()
    val bookings = ArrayList<JsonObject>()
    val statistics = HashMap<String, Int>()
    val exports = ArrayList<Int>()
    val orders = ArrayList<JsonObject>()
    private var nextId = 1
    private lateinit var server: HttpServer

    val port get() = server.address.port

    /** Serves on 127.0.0.1 (port 0: any free one). */
    fun start(port: Int = 0): BackendStub {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api/") { exchange -> reply(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** For tests only: a user's membership and quotas. No app path reaches it. */
    @Synchronized
    fun setMembership(token: String, memberType: Int, memberTime: Long?, remainNum: Int = 0, upfileNum: Int? = null) {
        val user = users.getValue(token)
        user.memberType = memberType
        user.memberTime = memberTime
        user.remainNum = remainNum
        if (upfileNum != null) user.upfileNum = upfileNum
    }

    private fun reply(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val request = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val answer = synchronized(this) { answer(exchange.requestURI.path.removePrefix("/api/"), request) }
        val bytes = (answer?.toString() ?: "{}").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, request: JsonObject): JsonObject? {
        val user = users[request.text("token")]
        return when (path) {
            "login" -> login(request.text("mobile"))
            "user/detail" -> user?.let { ok("data" to detail(it)) } ?: fail("登录已失效")
            "user/edit" -> user?.let { it.name = request.text("name"); ok() } ?: fail("登录已失效")
            "user/logout" -> user?.let { gone -> users.values.removeAll { it === gone }; ok() } ?: fail("登录已失效")
            "user/remain" -> when {
                user == null -> fail("登录已失效")
                user.remainNum <= 0 -> fail("使用次数已用完")
                else -> ok("remain_num" to --user.remainNum)
            }
            "feedback" -> when {
                user == null -> fail("登录已失效")
                request.text("content").isBlank() -> fail("请输入内容")
                else -> { feedback.add(request.text("content")); ok() }
            }
            "statistics" -> {
                val key = request.text("type") + "/" + request.text("name")
                statistics[key] = (statistics[key] ?: 0) + 1
                ok()
            }
            "vip/list" -> ok("data" to data["plans"])
            "vip/set" -> ok("data" to JsonObject().apply { add("data", data["vip_set"]) })
            "vip/data", "pay/type" -> ok("channel" to JsonArray().apply { add(data["pay_channel"]) })
            "channel" -> channel(request.text("code"))?.let { c ->
                ok("data" to JsonArray().apply { add(JsonObject().apply { add("pay_status", c["pay_status"]); add("isAudit", c["isAudit"]) }) })
            } ?: fail("未知渠道")
            "pay/version" -> channel(request.text("channel"))?.let { ok("data" to JsonObject().apply { add("pay_version", it["pay_version"]) }) }
                ?: fail("未知渠道")
            "pay/config" -> ok().apply { data["pay_config"].asJsonObject.entrySet().forEach { (k, v) -> add(k, v) } }
            "pay/order" -> user?.let { order(it, request) } ?: fail("登录已失效")
            "pay/item" -> user?.let { payItem(it, request) } ?: fail("登录已失效")
            "engineer" -> when {
                user == null -> fail("登录已失效")
                request.has("mobile") -> { bookings.add(request); ok() }
                else -> ok("data" to JsonObject().apply { add("switch", JsonObject().apply { add("engineer", data["engineers"]) }) })
            }
            "file/upnum" -> user?.let { upNum(it, request.get("upfile_num")?.asInt ?: 0) } ?: fail("登录已失效")
            "recoverurl" -> ok("url" to data["recover_url"], "pay_status" to data["recover_pay_status"])
            else -> null
        }
    }

    private fun login(mobile: String): JsonObject {
        if (mobile.isBlank()) return fail("请输入手机号")
        val user = users.values.firstOrNull { it.mobile == mobile }
            ?: User(nextId++, mobile, "用户" + mobile.takeLast(4), data["free_upfile_num"].asInt)
        val token = UUID.randomUUID().toString()
        users[token] = user
        return ok("token" to token, "data" to detail(user))
    }

    private fun detail(user: User) = JsonObject().apply {
        addProperty("id", user.id)
        addProperty("name", user.name)
        addProperty("mobile", user.mobile)
        addProperty("avatar", user.avatar)
        addProperty("member_type", user.memberType)
        addProperty("remain_num", user.remainNum)
        addProperty("member_time", user.memberTime)
        addProperty("upfile_num", user.upfileNum)
    }

    private fun isMember(user: User) = (user.memberTime ?: 0) * 1000 > System.currentTimeMillis()

    private fun upNum(user: User, count: Int): JsonObject {
        if (!isMember(user) && count > user.upfileNum) return fail("超出免费导出数量，请开通会员")
        exports.add(count)
        return ok()
    }

    private fun channel(code: String) = data["channels"].asJsonObject[code]?.asJsonObject

    private fun plan(id: Int) = data["plans"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

    /** Records an unpaid order; null when the plan is unknown. */
    private fun newOrder(user: User, request: JsonObject, amount: (JsonObject) -> String): JsonObject? {
        val plan = plan(request.get("level_id")?.asInt ?: 0) ?: return null
        val order = JsonObject().apply {
            addProperty("order_no", "SO" + System.currentTimeMillis() + orders.size)
            addProperty("user_id", user.id)
            addProperty("level_id", plan["id"].asInt)
            addProperty("title", plan["title"].asString)
            addProperty("amount", amount(plan))
            addProperty("merchant_type", request.text("merchant_type"))
            addProperty("pay_type", request.get("pay_type")?.asInt ?: 0)
            addProperty("paid", false)
        }
        orders.add(order)
        return order
    }

    private fun order(user: User, request: JsonObject): JsonObject {
        val payType = request.get("pay_type")?.asInt ?: 0
        val discount = if (payType == 2) data["pay_channel"].asJsonObject["discount"].asString.toBigDecimal() else 0.toBigDecimal()
        val order = newOrder(user, request) { (it["money"].asString.toBigDecimal() - discount).toPlainString() }
            ?: return fail("套餐不存在")
        val config = data["pay_config"].asJsonObject
        return when (payType) {
            1 -> {
                val pay = linkedMapOf(
                    "appId" to config["wx_app_id"].asString, "partnerId" to config["mer_no"].asString,
                    "prepayId" to "wx" + order["order_no"].asString, "nonceStr" to UUID.randomUUID().toString().take(16),
                    "timeStamp" to (System.currentTimeMillis() / 1000).toString(), "packageValue" to "Sign=WXPay"
                )
                pay["sign"] = sign(pay, config["signKey"].asString)
                ok("data" to Gson().toJsonTree(pay))
            }
            2 -> ok(
                "data" to "app_id=${config["alipay_app_id"].asString}&method=alipay.trade.app.pay&charset=utf-8" +
                    "&out_trade_no=${order["order_no"].asString}&total_amount=${order["amount"].asString}&subject=${order["title"].asString}"
            )
            else -> fail("不支持的支付方式")
        }
    }

    private fun payItem(user: User, request: JsonObject): JsonObject {
        val order = newOrder(user, request) { it["money"].asString } ?: return fail("套餐不存在")
        val config = data["pay_config"].asJsonObject
        val time = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val fields = linkedMapOf(
            "version" to "10", "mer_no" to config["mer_no"].asString, "mer_key" to config["mer_key"].asString,
            "mer_order_no" to order["order_no"].asString, "create_time" to time,
            "expire_time" to SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis() + 30 * 60_000)),
            "order_amt" to order["amount"].asString, "notify_url" to "http://127.0.0.1:$port/api/pay/notify",
            "return_url" to "", "create_ip" to request.text("ip").replace('.', '_'), "goods_name" to order["title"].asString,
            "store_id" to "000000", "product_code" to if (order["pay_type"].asInt == 1) "02010005" else "02020004",
            "clear_cycle" to "3", "pay_extra" to "{}"
        )
        fields["sign"] = sign(fields, config["signKey"].asString)
        return ok("data" to Gson().toJsonTree(fields))
    }

    private fun sign(fields: Map<String, String>, key: String): String {
        val text = fields.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$key"
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    private fun JsonObject.text(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun ok(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        addProperty("status", 1)
        for ((k, v) in fields) add(k, if (v is JsonElement) v else Gson().toJsonTree(v))
    }

    private fun fail(msg: String) = JsonObject().apply {
        addProperty("status", 0)
        addProperty("msg", msg)
    }
}
