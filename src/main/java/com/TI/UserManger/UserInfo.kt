/*
 * Keeps the signed-in user's session in one shared UserInfo object. It validates login,
 * registration, password-change and activation-code input, sends each request through a
 * NetworkThread wrapped in a FutureTask on a new Thread, and mostly blocks on that result before
 * parsing it with ResponseBody. Success paths copy server fields into m_UserData and the
 * remaining-time fields, save encrypted values through MainActivity.EditConfig and refresh views,
 * while failures map ServerMsgMsg codes to string resource ids or toasts. Remaining time is held
 * in seconds and recomputed locally from the login timestamp. InitData must supply the activity
 * first, because nearly all UI and persistence work goes through it; Alipay orders,
 * verification-code polling and staged text, feedback and price tables complete the shared state.
 */
package com.TI.UserManger

import android.annotation.SuppressLint
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.TI.Core
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.Connect.NetworkThread
import com.TI.UserManger.Connect.ResponseBody
import com.TI.UserManger.Message.ClientMSG
import com.TI.UserManger.Message.ServerMsgMsg
import com.TI.UserManger.Update.EncryptData
import com.TI.UserManger.config.ConnectUsItem
import com.TI.UserManger.config.DeviceInfo
import com.TI.UserManger.config.DeviceRiskAnalyzer
import com.TI.UserManger.config.PayConfig
import com.TI.UserManger.config.ShopPrice
import com.TI.UserManger.config.TrafficHeartbeatData
import com.TI.UserManger.config.TrafficHeartbeatRequest
import com.TI.UserManger.config.TxtItemConfig
import com.TI.UserManger.config.UserClient
import com.TI.UserManger.core.AuthResult
import com.TI.UserManger.core.PayResult
import com.TI.UserManger.track.HeartbeatManager
import com.TI.widget.ChangePassWordView
import com.TI.widget.ChargeView
import com.TI.widget.RegisterView
import com.alipay.sdk.app.PayTask
import java.util.Date
import java.util.concurrent.FutureTask
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used as a process-wide singleton through the companion instance, so every field below is shared
 * and is touched from the caller's thread, from the worker threads started here and from an IO
 * coroutine.
 */
public class UserInfo {

    /**
     * Set by InitData. Calls made through ?. do nothing before InitData, while calls made through
     * !! throw.
     */
    var m_MainActivity: MainActivity? = null

    /**
     * Written only by SetUpdateData and returned unchanged by GetUpdatedata; nothing here parses
     * it.
     */
    private var m_downLoad: String = ""  //升级数据

    /**
     * Set true by CheckOrder after a confirmed payment and by CheckFirstCharge when the data field
     * is the text "true"; a NOUSER answer clears it.
     */
    private var bNewer: Boolean = false

    /**
     * Plain flag stored by SetServerState and returned by GetServerState; no other method here
     * changes it.
     */
    private var canconnectserver: Boolean = false

    /**
     * Active verification flow. StartTimer dispatches on it, and only FORGET, CHANGE and RIGISTER
     * go on to start the countdown.
     */
    lateinit var m_codeType: CodeType

    /**
     * Filled by DealRegiste and DealChangePassWoord just before their requests; after a successful
     * sign-up, DealRegiste saves this address as the stored user name.
     */
    private var m_Temporaryemail: String  //临时邮箱存放

    /**
     * Exposed through GetTemporarycode and overwritten each time registration or a password change
     * passes the local checks.
     */
    private var m_Temporarycode: String  //临时验证码存放

    /**
     * Millisecond timestamp of the last accepted order. The value 0 means none, which makes
     * IsTimeOut return true because the elapsed time is then the whole epoch.
     */
    private var prelongTim: Long = 0

    /**
     * Chosen package. ChangePayType turns it into the numeric code sent with an order request.
     */
    private var _payType: PayConfig

    /**
     * Order string passed to PayTask by payV2. IsHasOrder tests only this field, and ClearOrder
     * leaves it in place.
     */
    private var _order: String

    /**
     * Server order id. While it is empty, ReqMakeOrder may take the data of a new order; it is
     * cleared after a 9000 payment result or when an order request throws.
     */
    private var _orderid: String

    /**
     * These five contact fields are assigned only by SetUpdateConnectUs or GetLoacalStates;
     * outside code can read them but not set them.
     */
    public var _uswechat : String        //服务器回复微信

        get() = field
        private set

    public var _usqq : String        //服务器回复QQ

        get() = field
        private set

    public var _usemail : String        //服务器回复邮箱

        get() = field
        private set

    public var _usstateqq : String        //服务器回复QQ状态

        get() = field
        private set

    public var _usstatewechat : String        //服务器回复微信状态

        get() = field
        private set

    /**
     * Message.what codes that mHandler dispatches on. They are assigned in init, so they hold 1
     * and 2 before any payment starts.
     */
    private val SDK_PAY_FLAG: Int

    private val SDK_AUTH_FLAG: Int

    /**
     * instance is created eagerly when the class is first used. The init block also assigns
     * instance = this, so any later UserInfo() call replaces the shared object.
     */
    companion object {
        var instance: UserInfo = UserInfo()
            private set
        /**
         * Exposed to Java under the name sharedInstance and returns the same object as the
         * instance property.
         */
        @JvmName("sharedInstance") fun getInstance(): UserInfo = instance
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Fields declared
     * above are already set here, while those declared below, such as _curIP, m_UserUUID and
     * mHandler, are initialized only after this block.
     */
    init {
        m_downLoad = ""
        m_codeType = CodeType.CODETP_NONE
        m_Temporaryemail = ""
        m_Temporarycode = ""
        prelongTim = 0
        _payType = PayConfig.PAY_NONE
        _order = ""
        _orderid = ""
        _uswechat = ""
        _usqq = ""
        _usemail = ""
        _usstateqq = ""
        _usstatewechat = ""
        // Publishes the object before the fields declared after this block are initialized.
        instance = this
        SDK_PAY_FLAG = 1
        SDK_AUTH_FLAG = 2
    }

    /**
     * _curIP, _curName and _lastName have public setters, and nothing in this class writes them.
     */
    public var _curIP : String = ""        //当前连接IP

        get() = field

    public var _curName : String = ""        //当前节点名

        get() = field

    public var _lastName : String = ""

        get() = field

    private var strdown : String = ""

    /**
     * Per-route flags taken from the last comma-separated string given to InitPerLiness; only
     * CanAddItem reads them.
     */
    private val _perline: ArrayList<String> = arrayListOf()

    /**
     * Node state keys split from the '#'-separated name field of a successful StartConnect start
     * request, indexed by the activity's selected node.
     */
    private val _stateTip: ArrayList<String> = arrayListOf()

    /**
     * Set by uploadDeviceInfo to emulator:root:score and empty until then.
     */
    private var _risk:String = ""

    private var _deviceInfo:String = ""

    /**
     * Rebuilt from the heartbeat request fields on every SendTrakict call.
     */
    public var _tracikeInfo : String = ""        //跟踪参数

        get()= field
        private set

    /**
     * Live text table keyed by text id. GetTxt and IsHaseTxt read it, and CheckTxtResource
     * replaces its contents with the staged chectxtMgr.
     */
    val txtMgr : MutableMap<String,String> = mutableMapOf<String, String>()

    /**
     * Staging map filled by addTxtResource and emptied at the end of each CheckTxtResource.
     */
    private val chectxtMgr : MutableMap<String,String> = mutableMapOf<String, String>()

    /**
     * Live feedback entries keyed by type; checkuiresourceMgr is their staging map, reconciled by
     * CheckFeedbackResource.
     */
    private val uiresourceMgr : MutableMap<String,ConnectUsItem> = mutableMapOf<String, ConnectUsItem>()

    private val checkuiresourceMgr : MutableMap<String,ConnectUsItem> = mutableMapOf<String, ConnectUsItem>()

    /**
     * Live price entries keyed by day; checkuichargeMgr is their staging map, reconciled by
     * CheckChargeResource.
     */
    private val uichargeMgr : MutableMap<Int,ShopPrice> = mutableMapOf<Int, ShopPrice>()

    private val checkuichargeMgr : MutableMap<Int,ShopPrice> = mutableMapOf<Int, ShopPrice>()

    private var m_bInit = true    //true第一次启动，false非第一次启动

    private var m_LoginType : ConfigType = ConfigType.LOGIN_TYPE_NONE   //否为第一次登录

    /**
     * Remaining service time in seconds, not days: the formatters divide it by 86400 for days and
     * by 3600 for hours. CanConnect and CanConnectex refuse only when it is exactly 0.
     */
    var m_nLeftDay: Int = 0

    /**
     * Reset to -1 when RequestUserInfo receives user data; nothing in this class reads it.
     */
    private var m_nOutDays: Int = -1

    /**
     * Build.MODEL captured at construction; GetDeviceName returns it in lowercase.
     */
    private var m_deviceName: String? = Build.MODEL

    private var m_deviceManufacturer: String? = Build.MANUFACTURER

    private var _needPay:String = ""

    /**
     * Widevine id with all whitespace removed by replaceBlank. It becomes "" when the id is null,
     * and HasRegiste and HasUserID then substitute the stored user name.
     */
    var m_UserUUID: String? = replaceBlank(JavaAndroidID.getInstance()?.getWidevine())

    /**
     * Verification countdown length. 120000 ms with a tick every 1000 ms gives 120 ticks.
     */
    private val duration = 120000L

    private val interval = 1000L

    /**
     * Encrypts each value written through EditConfig and decrypts the stored values read back by
     * GetID, HasRegiste and HasUserID.
     */
    private val  m_En: EncryptData = EncryptData()

    /**
     * Account data: id, name, password, email and code. ClearData resets only the name and the id.
     */
    private var m_UserData: UserClient = UserClient()

    /**
     * Remaining seconds captured at _LoginTime. CheckTimeByLocal subtracts the elapsed seconds
     * from this snapshot, not from the already reduced m_nLeftDay.
     */
    private  var m_nLeftDaytem: Int = 0

    /**
     * Epoch seconds of the last server answer that set the remaining time; it must be set together
     * with m_nLeftDaytem.
     */
    private var  _LoginTime: Long = 0

    /**
     * Milliseconds remaining, written by the formatters and not read in this class.
     */
    private var  m_lefttime:Long  = 0

    /**
     * Block duration sent with ABUSIVE_BEHAVIOR2 answers. GetUnblockTime returns it, and
     * RequestUserInfo formats it into a toast.
     */
    private var m_nunblock : Int  = 0

    //计时器
    val countDownTimer: CountDownTimer by lazy { UserInfoCountDownTimer(this, duration, interval) }


    //计时器
    val leftDownTimer: CountDownTimer by lazy { UserInfoLeftDownTimer(this, (m_nLeftDay*1000).toLong()) }


    /**
     * Builds the two strings returned by Getrisk and GetdeviceInfo: the analyzer's emulator flag,
     * root flag and score joined by ':', and eleven device properties plus a fixed literal joined
     * by '::'. A missing map key is printed as null. Nothing is sent here, and both getters return
     * "" until this runs.
     */
    fun  uploadDeviceInfo() {
        val analysis = DeviceRiskAnalyzer.analyze()// 获取分析结果对象
        _risk = String.format(
            "%s:%s:%s",analysis.isEmulator(),analysis.isRoot(),analysis.getScore()
        )
        val dev =DeviceInfo.getDeviceInfo()

        _deviceInfo = String.format(
            "%s::%s::%s::%s::%s::%s::%s::%s::%s::%s::%s::%s", dev["brand"], dev["model"],dev["device"],dev["manufacturer"],
            dev["hardware"],dev["product"],dev["board"],dev["bootloader"],dev["fingerprint"],dev["android_version"],dev["sdk_int"],"1.0.48"
        )
    }

    fun  GetdeviceInfo():String
    {
        return _deviceInfo
    }

    fun  Getrisk():String
    {
        return _risk
    }


    /**
     * Fire-and-forget: starts the UPDEV request with the user id and m_UserUUID and never reads
     * the FutureTask, so a failure is not seen here. It runs after every successful LoginIn and
     * RequestUserInfo.
     */
    fun  uploadDeviceInfotoS()
    {
        var code: String = String.format("%d",m_UserData.GetID())

        var netrq: NetworkThread? =m_UserUUID?.let { NetworkThread(code,it, ClientMSG.CLIENT_MSG_UPDEV) }
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
    }

    /**
     * Stores the heartbeat fields in _tracikeInfo as '::'-separated text, then sends the user id
     * as both arguments and blocks for the answer. Only a ReceiveEnjoy_SUCC code produces a filled
     * TrafficHeartbeatData (data, day count, cer value and name). Any other code, or an exception
     * such as a non-numeric field, returns the default object.
     */
    fun  SendTrakict(dat:TrafficHeartbeatRequest):TrafficHeartbeatData
    {
        _tracikeInfo  =String.format("::%s::%s::%s::%s::%s::%s::%s",dat.session,dat.platform,dat.rx_kbps,dat.tx_kbps,
        dat.total_rx_kb,dat.total_tx_kb,dat.ts)
       var  result : TrafficHeartbeatData = TrafficHeartbeatData()
        var code: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread? = NetworkThread(code,code, ClientMSG.CLIENT_MSG_UPTRACIK)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
        try {
            val responseBody = ResponseBody()
            // get blocks the calling thread until the worker thread finishes the request.
            val jsonStr =  uuidTask.get()
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            // The !! throws when no code was parsed; the exception lands in the catch and the
            // default result is returned.
            _msgCode  =responseBody.GetMsgCode()!!
            if (_msgCode == ServerMsgMsg.SERVER_MSG_MSG_ReceiveEnjoy_SUCC) {
                result = TrafficHeartbeatData(
                    responseBody.getDataT().toString(),
                    responseBody.GetDayT()?.toInt() ?: 0,
                    responseBody.getcer()?.toInt() ?:0,
                    responseBody.getNameT().toString())
            }
            return  result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return  result
    }

    /**
     * Must run before any method that toasts or writes config, because those methods go through
     * m_MainActivity.
     */
    fun InitData(view: MainActivity) {
        m_MainActivity = view
    }

    /**
     * Returns a string resource id, not a message. Only trailing spaces are trimmed from the name;
     * the password is used as given. Length limits default to 6 and 100 when ClientConfig has no
     * instance, so a 4-character name gives error_tooshort before the character check runs. Input
     * that fails isLetterDigit gives login_tip. The credentials are saved by SetNameAndPassword
     * before LoginIn runs, so they stay saved even when the login fails.
     */
    fun  DealLogin(user:String,password:String):Int{
        // 获取用户输入的账号、密码
        var name =user.trimEnd()
        if (name.isNotEmpty() && password.isNotEmpty() ) {
            val minput = ClientConfig.getInstance()?.GetIntputMin() ?: 6
            val maxput = ClientConfig.getInstance()?.GetInputMax() ?: 100
            if(name.length < minput || password.length < minput) {
                return R.string.error_tooshort
            }else  if(name.length > maxput || password.length > maxput){
                return R.string.error_toolong
            }else if(ClientConfig.getInstance()?.isLetterDigit(name)!! && ClientConfig.getInstance()?.isLetterDigit(password)!! ){
                SetNameAndPassword(name, password,"logoin")
                var msgcode : ServerMsgMsg =LoginIn();
                if(msgcode == ServerMsgMsg.SERVER_MSG_MSG_SUCC){
                    return  R.string.loginsuc
                }else  if(msgcode == ServerMsgMsg.SERVER_MSG_MSG_NOUSER){
                    return  R.string.accountdoesnotexist
                }else  if(msgcode == ServerMsgMsg.ServerMsg_DEVICE_FULL){
                    return  R.string.err_devicefull
                }else  if(msgcode == ServerMsgMsg.SERVER_MSG_MSG_WRONGPASS){
                    return  R.string.error_pass
                }else  if(msgcode == ServerMsgMsg.SERVER_MSG_Logged_in_on_another_device){
                    return  R.string.erro_another_device
                }else  if(msgcode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2){
                    return  R.string.abusivebehavior
                }else {
                    return R.string.loginfail
                }
            }
            return R.string.login_tip
        }
        return  R.string.error_input
    }

    /**
     * Keeps the plain values in m_UserData and writes them encrypted to config. The third argument
     * is the key of a config entry set to "1"; the callers here pass "logoin" or "ali".
     */
    fun SetNameAndPassword(strname: String, password: String, rq: String) {
        m_UserData.SetName(strname)
        m_UserData.SetPassword(password)
        m_MainActivity?.EditConfig("UserName", "${m_En.encrypt(strname)}")
        m_MainActivity?.EditConfig("Password", "${m_En.encrypt(password)}")
        m_MainActivity?.EditConfig(rq, "1")
    }

    /**
     * Sends the stored name and password and blocks for the answer. On success it sets the id,
     * email and remaining seconds, stamps _LoginTime, saves the encrypted id and activation code
     * ("Init" when the code is empty), loads route flags from the data field, refreshes views and
     * uploads device info. ABUSIVE_BEHAVIOR2 stores the unblock duration. An exception toasts,
     * returns to the first panel and gives SERVER_MSG_MSG_FAIL.
     */
    fun LoginIn(): ServerMsgMsg {
        // Stays null when either the name or the password is null.
        var netrq: NetworkThread? = m_UserData.GetName()?.let { name ->
            m_UserData.GetPassword()?.let { NetworkThread(name, it, ClientMSG.ClientMSG_MSG_LOGIN_IN) }
        }
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_FAIL
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            responseBody.Parsingdata(jsonStr)
            _msgCode  = responseBody.GetMsgCode()!!
            if (responseBody.GetMsgCode() == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                if(responseBody.getIDT() != null){
                    m_UserData.SetID(responseBody.getIDT()!!.toInt())
                }
                if(responseBody.getcer() != null){
                    m_UserData.SetEmail(responseBody.getcer()!!)
                }
                // The day field holds remaining seconds. A missing field counts as 0, which later
                // blocks connecting.
                m_nLeftDay =  responseBody.GetDayT()?.toInt() ?: 0
                _LoginTime  = Date().toInstant().getEpochSecond()
                // Snapshot that CheckTimeByLocal uses together with _LoginTime.
                m_nLeftDaytem =m_nLeftDay
                m_MainActivity?.UpdateLeftTime(ConverttoDays())
                m_MainActivity?.EditConfig("UserID", "${m_En.encrypt(m_UserData.GetID().toString())}")
                if(m_UserData.GetCode()!!.isEmpty()){
                    m_UserData.SetCode( "Init")
                }
                m_MainActivity?.EditConfig("ActivationCode", "${m_En.encrypt(m_UserData.GetCode()!!)}")
                if(responseBody.getDataT() != null){
                    InitPerLiness(responseBody.getDataT()!!)
                }
                m_MainActivity?.InitList()
                ChangePassWordView.instance?.UpdateEmailInfo(m_UserData.GetEmail()!!)
                uploadDeviceInfotoS()
                return _msgCode
            }
            if (responseBody.GetMsgCode() == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2) {
                m_nunblock = responseBody.GetDayT()?.toInt() ?: 0
            }
            return _msgCode
        }
        catch (e: Exception) {
            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("connectserver",R.string.connectserver),Toast.LENGTH_SHORT).show()
            m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
            e.printStackTrace()
        }
        return _msgCode
    }

    /**
     * Last block duration received; 0 until an ABUSIVE_BEHAVIOR2 answer carries one.
     */
    fun  GetUnblockTime():Int{
        return  m_nunblock
    }

    /**
     * Sends an authorization code with an empty second argument. The result code is mapped after
     * the try block, so an exception still returns loginfail. On success it saves the server name
     * with an empty password under the "ali" flag. It has no branch for ABUSIVE_BEHAVIOR2, which
     * therefore gives loginfail, and it neither loads route flags nor uploads device info.
     */
    fun  LoginByAli(authcode:String):Int{

        var netrq: NetworkThread =NetworkThread(authcode,"", ClientMSG.CLIENT_MSG_ALILOGIN)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_FAIL
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            _msgCode  = responseBody.GetMsgCode()!!
            if (responseBody.GetMsgCode() == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                //判断数据是否为空
                if(responseBody.getIDT() != null){
                    m_UserData.SetID(responseBody.getIDT()!!.toInt())
                }
                if(responseBody.getcer() != null){
                    m_UserData.SetEmail(responseBody.getcer()!!)
                }
                if(responseBody.getNameT() != null ){
                    SetNameAndPassword(responseBody.getNameT()!!, "","ali")
                }
                m_nLeftDay =  responseBody.GetDayT()?.toInt() ?: 0
                _LoginTime  = Date().toInstant().getEpochSecond()
                m_nLeftDaytem =m_nLeftDay
                m_MainActivity?.UpdateLeftTime(ConverttoDays())
                m_MainActivity?.EditConfig("UserID", "${m_En.encrypt(m_UserData.GetID().toString())}")
                if(m_UserData.GetCode()!!.isEmpty()){
                    m_UserData.SetCode( "Init")
                }
                m_MainActivity?.EditConfig("ActivationCode", "${m_En.encrypt(m_UserData.GetCode()!!)}")
                m_MainActivity?.InitList()
                ChangePassWordView.instance?.UpdateEmailInfo(m_UserData.GetEmail()!!)
            }
        }
        catch (e: Exception) {
            m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
            e.printStackTrace()
        }

        if  ( _msgCode == ServerMsgMsg.SERVER_MSG_MSG_SUCC){
            return  R.string.loginsuc
        }else  if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_NOUSER){
            return  R.string.accountdoesnotexist
        }else  if(_msgCode == ServerMsgMsg.ServerMsg_DEVICE_FULL){
            return  R.string.err_devicefull
        }else  if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_WRONGPASS){
            return  R.string.error_pass
        }else  if(_msgCode == ServerMsgMsg.SERVER_MSG_Logged_in_on_another_device){
            return  R.string.erro_another_device
        }else {
            return R.string.loginfail
        }

    }

    /**
     * The !! throws only if Build.MODEL was null at construction.
     */
    fun  GetDeviceName():String{
        return m_deviceName!!.lowercase()
    }

    fun  GetManufacturer():String{
        return m_deviceManufacturer!!.lowercase()
    }

    /**
     * Returns the confirmation value last passed to ChangePassword; "" before that.
     */
    fun  GetConfirmData():String{
        return m_confirm
    }
    private var m_confirm:String  =""

    /**
     * Removes every whitespace character, because the \s* alternative matches each run of
     * whitespace. Example: " ab c\n" becomes "abc". A null input gives "".
     */
    fun  replaceBlank(str: String?):String {
        var dest: String =""
        if (str != null) {
            val p = Pattern.compile("\\s*|\t|\n")
            val m: Matcher = p.matcher(str)
            dest = m.replaceAll("")
        }
        return dest
    }
    /**
     * Decrypts a fixed literal and copies any non-null result into m_UserData's code. It returns
     * true in every case.
     */
    fun  HasActivationCode():Boolean{
        val code  =  m_En.decrypt("asa")
        if(code != null)
        {
            m_UserData.SetCode(code)
        }
        return  true
    }

    /**
     * Takes the encrypted current id and last-login id from config. A non-empty current id is
     * parsed, and if it parses to 0 the last id is used instead; an empty current id also falls
     * back to the last id. Example: current "0" and last "42" give 42, and both empty give 0.
     * Non-numeric text throws NumberFormatException.
     */
    fun  GetID( id:String, last:String):Int{
        var code =  m_En.decrypt(id)
        var usid =  m_En.decrypt(last)  //本地保留的最后一次登录用户
        if( code!! != "") {
            m_UserData.SetID(code.toInt())
            if(m_UserData.GetID() == 0){
                m_UserData.SetID(if(usid!! != "")usid.toInt() else 0)
            }
        }else{
            m_UserData.SetID(if(usid!! != "")usid.toInt() else 0) //最后一次登录用户不为空就是它
        }
        return  m_UserData.GetID()
    }

    /**
     * The quit request is sent before ClearData, because ClearData zeroes the id that is passed to
     * DealStopConnect as the name argument.
     */
    fun  LogoutApp(){
        DealStopConnect(m_UserData.GetID().toString())
        ClearData()
    }

    /**
     * Saves the current id as LastUserID before blanking UserName, ActivationCode and UserID, so
     * GetID and HasRegiste can still fall back to the last user. Only the name and id are reset in
     * m_UserData, and the charge view is hidden.
     */
    fun  ClearData(){
        var nid :Int = m_UserData.GetID()
        m_MainActivity?.EditConfig("LastUserID","${m_En.encrypt(String.format("%d", nid))}")
        m_MainActivity?.EditConfig("UserName", "${m_En.encrypt("")}")
        m_MainActivity?.EditConfig("ActivationCode", "${m_En.encrypt("")}")
        m_MainActivity?.EditConfig("UserID", "${m_En.encrypt("")}")
        m_UserData.SetName("")
        m_UserData.SetID(0)
        ChargeView.getInstance()?.ShowData(false)
    }

    /**
     * Checks only the password (length, with limits defaulting to 6 and 20, and character set),
     * the email format and a non-empty code, and each failure shows a toast with the returned
     * text. user is passed to SignUp without checks. On success the email, not user, is saved as
     * the stored name together with the password. Known server codes map to matching strings and
     * anything else to registerfail. Every toast dereferences m_MainActivity with !!.
     */
    fun  DealRegiste(user: String,password:String, email:String,vcode:String): Int {
        var pass = password.toString()
        val minput = ClientConfig.getInstance()?.GetIntputMin() ?: 6
        val maxput = ClientConfig.getInstance()?.GetInputMax() ?: 20
        if(pass.isEmpty()) {
            Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("error_input",R.string.error_input), Toast.LENGTH_LONG).show()
            return R.string.error_input
        }
        else if(pass.length < minput)  {
            Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("error_tooshort",R.string.error_tooshort), Toast.LENGTH_LONG).show()
            return R.string.error_tooshort
        }
        else if(pass.length > maxput)  {
            Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("error_toolong",R.string.error_toolong), Toast.LENGTH_LONG).show()
            return R.string.error_toolong
        }
                 if (!ClientConfig.getInstance()?.isLetterDigit(pass)!!) {
            Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("login_tip",R.string.login_tip), Toast.LENGTH_LONG).show()
            return R.string.login_tip
        }else if (!checkEmail(email)){
            Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("Pleaseenteravalidemailaddress",R.string.Pleaseenteravalidemailaddress), Toast.LENGTH_LONG).show()
            return R.string.Pleaseenteravalidemailaddress
        }else if(vcode == "" ){
            Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("codeempty",R.string.codeempty), Toast.LENGTH_LONG).show()
            return R.string.codeempty
        }
        else {
            // Stored before SignUp; the request itself receives only user and password.
            m_Temporarycode = vcode
            m_Temporaryemail = email
            val msgcode : ServerMsgMsg = SignUp(user, password);
            if (msgcode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                SetNameAndPassword(m_Temporaryemail, pass, "logoin")
                return R.string.registersuc
            } else if (msgcode == ServerMsgMsg.SERVER_MSG_R_FAIL) {
                Toast.makeText(
                    m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("SERVER_MSG_R_FAIL",
                        R.string.SERVER_MSG_R_FAIL), Toast.LENGTH_LONG
                ).show()
                return R.string.SERVER_MSG_R_FAIL
            } else if(msgcode == ServerMsgMsg.SERVER_MSG_R_Duplicate_NAME){
                Toast.makeText(
                    m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("SERVER_MSG_R_Duplicate_NAME",
                        R.string.SERVER_MSG_R_Duplicate_NAME
                    ), Toast.LENGTH_LONG).show()
                return R.string.SERVER_MSG_R_Duplicate_NAME
            }else if(msgcode == ServerMsgMsg.SERVER_MSG_Verification_code_refresh){
                Toast.makeText(
                    m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("Verificationcoderefresh",
                        R.string.Verificationcoderefresh
                    ), Toast.LENGTH_LONG).show()
                return R.string.Verificationcoderefresh
            } else if(msgcode == ServerMsgMsg.SERVER_MSG_Verification_code_timeout){
                Toast.makeText(
                    m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("Verificationcodetimeout",
                        R.string.Verificationcodetimeout
                    ), Toast.LENGTH_LONG).show()
                return R.string.Verificationcodetimeout
            } else if(msgcode == ServerMsgMsg.SERVER_MSG_Verification_code_error){
                Toast.makeText(
                    m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("Verificationcodeerror",
                        R.string.Verificationcodeerror
                    ), Toast.LENGTH_LONG).show()
                return R.string.Verificationcodeerror
            }
            else {
                Toast.makeText(
                    m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("registerfail",
                        R.string.registerfail), Toast.LENGTH_LONG
                ).show()
                return R.string.registerfail
            }
        }
    }
    //注册登录
    fun SignUp(user: String, password: String): ServerMsgMsg {
        // SignUp blocks for the answer. On success it sets the id and remaining seconds, formats
        // the time with ConverttoHour rather than ConverttoDays, saves the encrypted id and shows
        // the charge view. Failures return the server code, and exceptions are logged and give
        // SERVER_MSG_MSG_FAIL.
        var netrq: NetworkThread =NetworkThread(user, password, ClientMSG.ClientMSG_MSG_SIGN_UP)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_FAIL
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            _msgCode  = responseBody.GetMsgCode()!!
            if (responseBody.GetMsgCode() == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                //判断数据是否为空
                if(responseBody.getIDT() != null){
                    m_UserData.SetID(responseBody.getIDT()!!.toInt())
                }
                m_nLeftDay =  responseBody.GetDayT()?.toInt() ?: 0
                // Runs before _LoginTime is updated. The formatters read only m_nLeftDay, so this
                // order does not change the displayed text.
                m_MainActivity?.UpdateLeftTime(ConverttoHour())
                _LoginTime  = Date().toInstant().getEpochSecond()
                m_nLeftDaytem =m_nLeftDay
                m_MainActivity?.EditConfig("UserID", "${m_En.encrypt(m_UserData.GetID().toString())}")
                m_MainActivity?.InitList()
                ChargeView.getInstance()?.ShowData(true)
            }
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("register",e.toString())
        }
        return  _msgCode;
    }

    /**
     * Restores the stored name, then decides whether a user record exists. Whenever the decrypted
     * id is non-empty the result is true: directly when the id is 0 and the last id is a non-zero
     * number, and otherwise after calling RequestUserInfo, whatever that call returns. With an
     * empty id the result is false only when the last id is empty too. Example: id "" and last "7"
     * give true with no network request.
     */
    fun  HasRegiste(userid:String,LastUserID:String, name:String):Boolean{

        var code =  m_En.decrypt(userid)
        var usid =  m_En.decrypt(LastUserID)  //本地保留的最后一次登录用户
        var user =  m_En.decrypt(name)
        if(user != null)
        {
            m_UserData.SetName(user)
        }
        // A device without a Widevine id uses the account name as its identifier.
        if(m_UserUUID!!.isEmpty()) m_UserUUID = m_UserData.GetName()

        if (code!! != ""){
            m_UserData.SetID((code.toInt()))
            if(m_UserData.GetID() == 0)
            {
                if(usid!! != "" && usid.toInt() != 0){
                    return  true
                }
            }
            if(RequestUserInfo()){
                return  true
            }
        }

        if(code == ""&& usid!! =="" )
        {
            return  false
        }
        return  true
    }


    /**
     * Same name restore and UUID fallback as HasRegiste, but it only reports whether the decrypted
     * id is non-empty and makes no network call.
     */
    fun  HasUserID(userid:String,name:String):Boolean{

        var code =  m_En.decrypt(userid)
        var user =  m_En.decrypt(name)
        if(user != null)
        {
            m_UserData.SetName(user)
        }
        if(m_UserUUID!!.isEmpty()) m_UserUUID = m_UserData.GetName()
            if (code!! != ""){
                return  true
            }else{
                return  false
            }
    }

    /**
     * Asks the server for this device's user by id and UUID and blocks for the answer. NOUSER and
     * ABUSIVE_BEHAVIOR2 clear local data and return false. LOGINRE clears data and returns true,
     * the only true result. MSG_USER restores the session (name, remaining seconds, route flags
     * from the data field, email from cer, device upload and a HeartbeatManager start) and still
     * returns false. Other codes and exceptions return false, and an exception also switches to
     * the first panel.
     */
    fun  RequestUserInfo(): Boolean {
        var code: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread? = m_UserUUID?.let { NetworkThread(code,it, ClientMSG.CLIENT_MSG_ds_USERUUID) }
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            _msgCode  =responseBody.GetMsgCode()!!
            Log.e("RequestUserInfo", "$_msgCode")
            if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_NOUSER) {
                ClearData()
                m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                return false
            }
            else if(_msgCode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2){
                ClearData()
                m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                m_nunblock = responseBody.GetDayT()?.toInt() ?: 0
                var _strblocktime = ""
                var _strtips = "";
                val handler = Handler(Looper.getMainLooper())
                // The toast is posted on the main looper one second later. A block duration of 366
                // selects the abusivebehavior1 text; any other value is formatted into
                // abusivebehavior.
                handler.postDelayed({
                    if(m_nunblock != 366){
                        _strtips = Core.app.getString(R.string.abusivebehavior, m_nunblock)
                        _strblocktime = _strtips
                    }else{
                        _strblocktime = GetJsonTxtOrResource("abusivebehavior1",
                            R.string.abusivebehavior1)
                    }
                            Toast.makeText(m_MainActivity, _strblocktime, Toast.LENGTH_SHORT).show()
                }, 1000)
                return false
            }
            else if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_LOGINRE) {
                ClearData()
                m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                return true
            } else if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_USER)
            {
                if(responseBody.getNameT() != null){
                    m_UserData.SetName(responseBody.getNameT()!!)
                }

                if(responseBody.getDataT() != null){
                    m_UserData.SetCode(responseBody.getDataT()!!)
                }
                m_nLeftDay =  responseBody.GetDayT()?.toInt() ?: 0
                m_nOutDays  = -1
                _LoginTime  = Date().toInstant().getEpochSecond()
                m_nLeftDaytem =m_nLeftDay
                var bHasSendEmail: Boolean = java.lang.Boolean.parseBoolean(responseBody.getcer())

                m_MainActivity?.UpdateLeftTime(ConverttoDays())

                // The data field was just copied into the code, so the route flags come from it.
                // The code is cleared further down, once the flags have been parsed.
                var strformatforeach = "${m_UserData.GetCode()}"

                InitPerLiness(strformatforeach)

                if(responseBody.getcer() != null ){
                    m_UserData.SetEmail(responseBody.getcer()!!)
                }
                m_UserData.SetCode("")

                m_UserData.GetEmail()?.let { ChangePassWordView.instance?.UpdateEmailInfo(it) }
                m_MainActivity?.InitList()
                ChargeView.getInstance()?.ShowData(true)
                uploadDeviceInfotoS()
                // Runs on every successful user lookup with fixed literal arguments, and each call
                // creates a new HeartbeatManager.
                var info = HeartbeatManager(m_MainActivity!!,"userUuid","","deviceUuid")
                info.start()
                return  false
            }

            else {
                return  false
            }
        } catch (e: Exception) {
            m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
            e.printStackTrace()
            return  false
        }
    }

    /**
     * Replaces the route flags by splitting on commas without trimming. Example: "1,0,1" gives
     * three flags, while "1, 0" gives "1" and " 0", and " 0" never equals "1". An empty string
     * leaves the list empty, which CanAddItem treats as allowing every route.
     */
    fun  InitPerLiness(value:String)
    {
            _perline.clear()
            var strformatforeach = value
            if(strformatforeach.isNullOrEmpty()) {
                _perline.clear()
            } else {
                val strings = strformatforeach.split(',')
                for (token in strings) {
                    _perline.add(token)
                }
            }
    }

    /**
     * An empty flag list allows every route. Otherwise an index is allowed only when it exists and
     * its flag is exactly "1". With flags 1,0,1, route 0 gives true, route 1 false, and route 3
     * false because a size of 3 is not above 3. A negative index throws.
     */
    fun  CanAddItem(mroute:Int):Boolean
    {
        if(_perline.size==0) {
            return true
        }else {
            return if(_perline.size <= mroute){
                false
            }else if(_perline[mroute] == "1"){
                true
            }else{
                false
            }
        }
    }

    /**
     * Blocks for the first-charge status. On success the name and data field are copied into
     * m_UserData, and bNewer becomes true only when the data is the text "true". NOUSER sets
     * bNewer false. ABUSIVE_BEHAVIOR returns to the first panel, toasts and clears data. An
     * exception is printed and leaves bNewer unchanged.
     */
    fun CheckFirstCharge()
    {
        var code: String = String.format("%d", m_UserData.GetID())
        var netrq: NetworkThread? = m_UserUUID?.let { NetworkThread(code,it, ClientMSG.CLIENT_MSG_FIRSTCHRAGE) }
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            _msgCode  =responseBody.GetMsgCode()!!
            if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                if(responseBody.getNameT() != null){
                    m_UserData.SetName(responseBody.getNameT()!!)
                }

                if(responseBody.getDataT() != null){
                    m_UserData.SetCode(responseBody.getDataT()!!)
                }
                bNewer  =  "${responseBody.getDataT()}" == "true"
            }
            else if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_NOUSER){
                bNewer  = false
            }
            else if(_msgCode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR){
                m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                Toast.makeText(m_MainActivity,GetJsonTxtOrResource("abusivebehavior1",R.string.abusivebehavior1),Toast.LENGTH_SHORT).show()
                ClearData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats the remaining seconds with the txt1009 pattern, preferring server text. At or below
     * 0 it prints 0 days; under 86400 it hands off to ConverttoHour; otherwise it prints whole
     * days followed by ConverttoHourEX of the remainder. Example: 90000 s gives 1 day with a
     * remainder of 3600, which ConverttoHourEX renders as 1 hour through txt1012.
     */
    fun  ConverttoDays():String{
        var _strday = if (instance.IsHaseTxt("txt1009")) instance.GetTxt("txt1009") else m_MainActivity!!.getString(R.string.txt1009)
        if(m_nLeftDay <= 0){
            return String.format(_strday,0)
        }else  if(m_nLeftDay/(60*60*24) <1){
            return ConverttoHour()
        }else {
            m_lefttime = (m_nLeftDay*1000).toLong()
            var _tep = m_nLeftDay%(60*60*24)
            return  String.format(_strday,m_nLeftDay/(60*60*24))+ConverttoHourEX(_tep)
        }
    }

    /**
     * Renders a remainder below one day, in seconds. 0 or less gives "", 1 to 3599 gives the fixed
     * text for one hour, and larger values give whole hours through txt1012 (7300 gives 2).
     */
    fun  ConverttoHourEX(tem:Int):String{
        if(tem <=0) {
            return String.format("")
        }
        if(tem/(60*60) <1 ){
            return  String.format("1小时")
        }else {
            var str12=""
            if(IsHaseTxt("txt1012"))
            {
                 str12 = GetTxt("txt1012")
            }else{
                 str12 = m_MainActivity!!.getString(R.string.txt1012)
            }
            return  String.format(str12,tem/(60*60))
        }
    }

    /**
     * Handles times under a day. 0 or less prints 0 with the day pattern. Under 3600 seconds it
     * prints whole minutes through txt1010 (1800 gives 30, 59 gives 0); otherwise it prints whole
     * hours through txt1011 (7300 gives 2). Called by ConverttoDays and directly by SignUp.
     */
    fun  ConverttoHour():String{
        var _strday = if(IsHaseTxt("txt1009")) GetTxt("txt1009") else m_MainActivity!!.getString(R.string.txt1009)
        var _strminute = if(IsHaseTxt("txt1010")) GetTxt("txt1010") else  m_MainActivity!!.getString(R.string.txt1010)
        if(m_nLeftDay <= 0){
            return  String.format(_strday,0)
        }else  if(m_nLeftDay/(60*60) <1){
            m_lefttime = (m_nLeftDay*1000).toLong()
            return String.format(_strminute,m_nLeftDay/60)
        }else {
            var str11=""
            if(IsHaseTxt("txt1011"))
            {
                 str11 = GetTxt("txt1011")
            }else{
                str11 = m_MainActivity!!.getString(R.string.txt1011)
            }
            m_lefttime = (m_nLeftDay*1000).toLong()
            return  String.format(str11,m_nLeftDay/(60*60))
        }
    }

    //修改密码
    fun DealChangePassWoord(pass: String,value: String, email: String,vcode: String): Int {
        // DealChangePassWoord checks both passwords for presence, length (limits default to 6 and
        // 20) and characters, then rejects a new password equal to the current one, read from
        // m_UserData or, when that is empty, from the activity. Only after the email and code
        // checks pass are they stored in the temporary fields and ChangePassword called. Every
        // result is a string resource id.
        val minput = ClientConfig.getInstance()?.GetIntputMin() ?: 6
        val maxput = ClientConfig.getInstance()?.GetInputMax() ?: 20
        if(pass.isNullOrEmpty()|| value.isNullOrEmpty()) {
            return R.string.error_passwordnull
        }
        else if(pass.length < minput || value.length < minput)  {
            return R.string.error_tooshort
        }
        else if(pass.length > maxput|| value.length > maxput)  {
            return R.string.error_toolong
        }
        else if (!ClientConfig.getInstance()?.isLetterDigit(pass)!! || !ClientConfig.getInstance()?.isLetterDigit(value)!!) {
            return R.string.login_tip
        }
        else
        {
            var oldInfo = m_UserData.GetPassword()
            if(oldInfo == "" || oldInfo == null ){
                oldInfo =  m_MainActivity!!.GetPassword()
            }
            if(oldInfo.equals(pass))
            {
                return  R.string.sameasold
            }
            if(!checkEmail(email.trimEnd())){
               return  R.string.Pleaseenteravalidemailaddress
            }
            if(vcode.isNullOrEmpty()){
                return R.string.codeempty
            }
            m_Temporaryemail = email.trimEnd()
            m_Temporarycode = vcode

            return   ChangePassword(pass,value)
        }
    }

    fun GetCodeType():String{
        return  m_codeType.toString()
    }

    fun GetTemporaryemail():String{
        return m_Temporaryemail
    }

    fun GetTemporarycode():String{
        return m_Temporarycode
    }


    fun checkEmail(email: String): Boolean {
        val regex = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[a-z]+"
        return Pattern.matches(regex,email)
    }

    /**
     * Checks the trimmed email, records the code type and asks the server whether the address may
     * be used, blocking for the answer. OTHER_ACCOUNT only toasts. EMAILBACK posts a timer cancel
     * and a toast to the main looper. Every other code, failures included, goes on to StartTimer.
     */
    fun  CheckRegisterEmail(type: CodeType,  value: String){
        var _rigister = value.trimEnd()
        if (checkEmail(_rigister) && _rigister != null){
            m_codeType = type
            var netrq: NetworkThread? = m_UserData.GetName()?.let { NetworkThread(it,_rigister,ClientMSG.CLIENT_MSG_CHECKEMAIL) }
            val uuidTask = FutureTask(netrq)
            Thread(uuidTask).start()
            var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
            try {
                val responseBody = ResponseBody()
                val jsonStr =  uuidTask.get()  // 阻塞等待结果
                responseBody.Parsingdata(jsonStr)
                _msgCode  = responseBody.GetMsgCode()!!
                if  ( _msgCode == ServerMsgMsg.SERVER_MSG_OTHER_ACCOUNT){
                    Toast.makeText(m_MainActivity,GetJsonTxtOrResource("bingotheraccount",R.string.bingotheraccount),Toast.LENGTH_SHORT).show()
                }else if (responseBody.GetMsgCode() == ServerMsgMsg.SERVER_MSG_EMAILBACK){
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(
                        Runnable {
                            RegisterView.getInstance()?.CancelTime()
                            Toast.makeText(m_MainActivity, GetJsonTxtOrResource("txt1024", R.string.txt1024), Toast.LENGTH_SHORT).show()
                        }
                    )
                }else {
                    StartTimer(type,_rigister)
                }
            }
            catch (e: Exception) {
                Toast.makeText(m_MainActivity,GetJsonTxtOrResource("Unabletoobtainverificationcodefromemailpleasecontactus",R.string.Unabletoobtainverificationcodefromemailpleasecontactus),Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        } else{
            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("Pleaseenteravalidemailaddress",R.string.Pleaseenteravalidemailaddress),Toast.LENGTH_SHORT).show()
        }


    }

    // verification_code countdown from the email
    fun  StartTimer(type: CodeType, value: String){

       // StartTimer checks the email again, lets the activity react to the code type and starts
       // the 120-second countdown. For any type other than FORGET, CHANGE or RIGISTER it returns
       // before the countdown and the request. The request runs on a new thread, so GetVerifyCode
       // posts its toasts to the main looper.
       if(!checkEmail(value.trimEnd())){
           Toast.makeText(m_MainActivity,GetJsonTxtOrResource("Pleaseenteravalidemailaddress",R.string.Pleaseenteravalidemailaddress),Toast.LENGTH_SHORT).show()
           return
       }

        m_codeType = type
        when(m_codeType){
            CodeType.CODETP_FORGET ->{
                m_MainActivity?.ForgetReturnerificationCode()
            }
            CodeType.CODETP_CHANGE->{
                m_MainActivity?.ChangeReturnCode()
            }
            CodeType.CODETP_RIGISTER->{
                m_MainActivity?.RegisteReturnerificationCode()
            }
            else->return
        }
        // The same lazily created timer object is started on every call.
        countDownTimer.start()
        Toast.makeText(m_MainActivity,GetJsonTxtOrResource("Senttoemail",R.string.Senttoemail),Toast.LENGTH_SHORT).show()
        Thread {
            GetVerifyCode(value.trimEnd(),type)
            Log.e("GetVerifyCode",type.toString())
        }.start()

        // Only registration adds the repeated request. Resetting the counter here also restarts
        // the count of a polling job that is still running.
        if (m_codeType == CodeType.CODETP_RIGISTER) {
            indexSending = 0
            startPolling(value.trimEnd(), type) // 每5秒发送一次post请求
        }
    }

    fun  GetOrder():String{
        return _order
    }

    fun  MakeOrder(){
        ReqMakeOrder()
    }

    /**
     * True once 8 or more whole seconds have passed since prelongTim; a stamp 7.9 s old gives 7
     * and false. With prelongTim at 0 it is always true.
     */
    fun IsTimeOut():Boolean {
        var _nseconds = (System.currentTimeMillis() - prelongTim) / 1000
        if(_nseconds >= 8){
            return  true
        }
        return  false
    }

    /**
     * Reuses the current order when one exists, its pay type string equals m_strPayType and fewer
     * than 8 seconds have passed: payV2 runs again with no request. A different type first clears
     * the id and timestamp. Otherwise a new order is requested with the type code and user id. Its
     * id and order string are taken only when no id is held and the 8-second window has passed;
     * otherwise the previous order string is paid again. On an exception the id is cleared.
     */
    fun  ReqMakeOrder(){

        if(IsHasOrder()) {
            var _strodertype = String.format("%d",ChangePayType())
            if(m_strPayType == _strodertype) {
                if(!IsTimeOut()){
                    payV2()
                    return
                }
            }else{
                ClearOrder()
            }
        }

        m_strPayType =  String.format("%d",ChangePayType())
        var code: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread = NetworkThread(m_strPayType.toString(),code, ClientMSG.CLIENT_MSG_ORDER_REQ)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()
            responseBody.Parsingdata(jsonStr)

            _msgCode  =responseBody.GetMsgCode()!!
            if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                if(_orderid == "" && IsTimeOut())
                {
                    prelongTim =  System.currentTimeMillis()
                    _orderid = responseBody.getDataT()!!
                    _order = responseBody.getNameT()!!
                    payV2()
                }else {
                    payV2()
                }
            }else if(_msgCode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2){
                Toast.makeText(m_MainActivity,GetJsonTxtOrResource("abusivebehavior1",R.string.abusivebehavior1),Toast.LENGTH_SHORT).show()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            _orderid = ""
        }
    }

    fun  SetPayType(type: PayConfig){
        _payType = type
    }

    /**
     * Pay type code of the last order request, compared by ReqMakeOrder. CheckOrder overwrites it
     * with the order id.
     */
    private var m_strPayType: String? = null

    /**
     * Confirms _orderid with the server and blocks for the answer. mHandler calls it after a 9000
     * result, so it blocks that handler's thread. On success it reloads the remaining seconds,
     * stamps _LoginTime again, refreshes the time display and charge view and toasts. An exception
     * shows payprob instead.
     */
    fun CheckOrder(){
        m_strPayType = _orderid
        var code: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread = NetworkThread(_orderid,code, ClientMSG.CLIENT_MSG_ORDER_CHECK)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            responseBody.Parsingdata(jsonStr)
            _msgCode  =responseBody.GetMsgCode()!!
            if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                m_nLeftDay =  responseBody.GetDayT()?.toInt() ?: 0
                _LoginTime  = Date().toInstant().getEpochSecond()
                m_nLeftDaytem =m_nLeftDay
                m_MainActivity?.UpdateLeftTime(ConverttoDays())
                bNewer = true
                ChargeView.getInstance()?.UpdateData()
                Toast.makeText(m_MainActivity,GetJsonTxtOrResource("pay_success",R.string.pay_success),Toast.LENGTH_LONG).show()
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("payprob",R.string.payprob),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Maps PAY_ONE to PAY_NINE onto 1 to 9. Any other value gives 0.
     */
    fun  ChangePayType():Int{
        if(_payType == PayConfig.PAY_ONE){
            return  1
        }else if(_payType == PayConfig.PAY_TWO){
            return 2
        }else if(_payType == PayConfig.PAY_THREE){
            return 3
        }else if(_payType == PayConfig.PAY_FOUR){
            return 4
        }else if(_payType == PayConfig.PAY_FIVE){
            return 5
        }else if(_payType == PayConfig.PAY_SIX){
            return 6
        }else if(_payType == PayConfig.PAY_SEVEN){
            return 7
        }else if(_payType == PayConfig.PAY_EIGHT){
            return 8
        }else if(_payType == PayConfig.PAY_NINE){
            return 9
        }else{
            return 0
        }
    }

    /**
     * With m_strServiceChecked true this reports a connection start and is skipped when no time is
     * left; with false it always reports a stop. The another-device, ABUSIVE_BEHAVIOR2 and other
     * non-success codes all return to the first panel and clear data. For a start request they
     * reset the switch first, and all but ABUSIVE_BEHAVIOR2 also stop the server. A successful
     * start splits node states on '#': "ok#busy" with node 1 shows "busy", and an out-of-range
     * node shows line_state1.
     */
    fun  StartConnect(m_strServiceChecked: Boolean){

        if(!CanConnectex() && m_strServiceChecked)  return

        var code: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread = NetworkThread(code,"${m_strServiceChecked}", ClientMSG.CLIENT_MSG_STARTCONNECT)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        var _msgCode: ServerMsgMsg = ServerMsgMsg.SERVER_MSG_MSG_SUCC
        try {
            val responseBody = ResponseBody()
            // A null result becomes "", and the length test then skips all handling.
            val jsonStr: String = uuidTask.get() ?: ""
            if( jsonStr.length > 0){
                responseBody.Parsingdata(jsonStr)
                _msgCode  =responseBody.GetMsgCode()!!
                if(_msgCode == ServerMsgMsg.SERVER_MSG_Logged_in_on_another_device){
                    if(m_strServiceChecked) {
                        m_MainActivity?.StopServer()
                        m_MainActivity?.ClearData()
                        m_MainActivity?.ResetSwitchState()
                    }
                    m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                    Toast.makeText(m_MainActivity,GetJsonTxtOrResource("erro_another_device",R.string.erro_another_device),Toast.LENGTH_SHORT).show()
                    ClearData()
                }
               else  if(_msgCode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {

                   if(m_strServiceChecked)
                   {
                       m_MainActivity?.GoOn()
                       var nodeStr = responseBody.getNameT()
                       var id=responseBody.getIDT()

                       var _astate = nodeStr?.split("#")
                       if (_astate != null){
                           _stateTip.clear()
                           for  (token  in _astate ){
                               _stateTip.add(token)
                           }
                       }

                       if (m_MainActivity?.GetNode()!! >=0 && m_MainActivity?.GetNode()!! < _stateTip.size) {
                           m_MainActivity?.UpdateOnlineState(_stateTip[m_MainActivity?.GetNode()!!].toString(),"${id}")
                       }else{
                           m_MainActivity?.UpdateOnlineState("line_state1","${id}")
                       }
                   }

                }
                else if(_msgCode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2){
                    if(m_strServiceChecked) {
                        m_MainActivity?.ClearData()
                        m_MainActivity?.ResetSwitchState()
                    }
                    m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                    Toast.makeText(m_MainActivity,GetJsonTxtOrResource("abusivebehavior1",R.string.abusivebehavior1),Toast.LENGTH_SHORT).show()
                    ClearData()
                }
                else{
                    if(m_strServiceChecked) {
                        m_MainActivity?.StopServer()
                        m_MainActivity?.ClearData()
                        m_MainActivity?.ResetSwitchState()
                    }
                    m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                    ClearData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Captures _order at call time and runs the blocking Alipay PayTask on a new thread. Its
     * result map reaches mHandler as SDK_PAY_FLAG, so all follow-up work runs on that handler's
     * thread.
     */
    fun payV2()
    {
        var orderInfo = GetOrder()
        val payRunnable = Runnable {
            val alipay = PayTask(m_MainActivity)
            val result: MutableMap<String, String> = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread =  Thread(payRunnable);
        payThread.start();
    }

    /**
     * Stops the service first, then after 500 ms reports the stop to the server through
     * StartConnect(false) on the main looper, which blocks that thread until the answer arrives.
     */
    fun  StopConnectTimer(){
        Core.stopService()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            StartConnect(false)
        }, 500)
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs this UserInfo. A pay result with status 9000 confirms the order and clears
     * _orderid; other pay statuses do nothing. An auth result counts as success only with status
     * 9000 and result code 200. Any other message code toasts a payment failure.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    PayResult.instance.InitData((msg.obj as Map<String?, String?>))

                    PayResult.instance.result
                    val resultStatus = PayResult.instance.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CheckOrder()
                        _orderid =""
                    }
                }
                SDK_AUTH_FLAG -> {

                    @Suppress("UNCHECKED_CAST")
                    AuthResult.getInstance()?.InitData((msg.obj as Map<String?, String?>),true)
                    val resultStatus = AuthResult.getInstance()?.getResultStatus()
                    // 判断resultStatus 为“9000”且result_code
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(AuthResult.getInstance()?.getResultCode(), "200")) {
                        Toast.makeText(m_MainActivity,GetJsonTxtOrResource("auth_success",R.string.auth_success), Toast.LENGTH_LONG).show()
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(m_MainActivity,GetJsonTxtOrResource("auth_failed",R.string.auth_failed), Toast.LENGTH_LONG).show()
                    }
                }
                else -> {
                    Toast.makeText(m_MainActivity,GetJsonTxtOrResource("zhifufail",R.string.zhifufail), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Fire-and-forget quit request with the given name and the stored password. The FutureTask is
     * never read, and a null password throws before anything is sent.
     */
    fun  DealStopConnect(name: String){
        var password = m_UserData.GetPassword()
        var netrq: NetworkThread = NetworkThread(name,password!!, ClientMSG.CLIENT_MSG_QUIT)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
    }


    /**
     * Requests a verification email and blocks for the answer. It runs on a worker thread started
     * by StartTimer, so all toasts are posted to the main looper. It returns false for an invalid
     * email, for ABUSIVE_BEHAVIOR2, for EMAILBACK (which also cancels the register view's timer)
     * or on an exception; success and every other server code return true.
     */
    fun GetVerifyCode(email: String, type:CodeType):Boolean{
        if (!checkEmail(email.trimEnd())){
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    Toast.makeText(m_MainActivity,R.string.Pleaseenteravalidemailaddress,Toast.LENGTH_SHORT).show()
                }
            )
            return  false
        }

        var netrq: NetworkThread? = m_UserData.GetName()?.let { NetworkThread(it,email,ClientMSG.CLIENT_MSG_VERIFICATION) }
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            responseBody.Parsingdata(jsonStr)

            var _Msgcode : ServerMsgMsg  = responseBody.GetMsgCode()!!
            if (_Msgcode != ServerMsgMsg.SERVER_MSG_MSG_SUCC){
                if  ( _Msgcode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2) {
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("abusivebehavior1",R.string.abusivebehavior1),Toast.LENGTH_SHORT).show()
                        }
                    )
                    return  false
                }else if (_Msgcode == ServerMsgMsg.SERVER_MSG_EMAILBACK){
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            RegisterView.getInstance()?.CancelTime()
                            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("txt1024", R.string.txt1024),Toast.LENGTH_SHORT).show()
                        }
                    )
                    return  false
                }
            }
            return  true
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    Toast.makeText(m_MainActivity,GetJsonTxtOrResource("Unabletoobtainverificationcodefromemailpleasecontactus",R.string.Unabletoobtainverificationcodefromemailpleasecontactus),Toast.LENGTH_SHORT).show()
                }
            )

            e.printStackTrace()
            return  false
        }
    }

     /**
      * Sends pass with the user id and keeps confirm in m_confirm, which GetConfirmData returns.
      * On success confirm is stored and saved as the new password, and LogoutApp then sends a quit
      * request and clears the session. Known failure codes map to their strings; an unlisted code
      * or an exception gives error_fail.
      */
     fun  ChangePassword(pass:String,confirm: String ):Int{
        m_confirm = confirm
        var netrq: NetworkThread = NetworkThread(pass,String.format("%d",m_UserData.GetID()), ClientMSG.CLIENT_MSG_CHANGEPASSWORD)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            var _Msgcode : ServerMsgMsg  = responseBody.GetMsgCode()!!
            if ( _Msgcode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                m_UserData.SetPassword(confirm)
                m_MainActivity?.EditConfig("Password", "${m_En.encrypt(confirm)}")
                LogoutApp()
                return R.string.modifiedsuc
            }else{
                if  ( _Msgcode == ServerMsgMsg.SERVER_MSG_MSG_NOUSER){
                    return  R.string.selfemail
                }else if( _Msgcode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2){
                    m_nunblock = responseBody.GetDayT()?.toInt() ?: 0
                    return  R.string.abusivebehavior
                }
                else if( _Msgcode == ServerMsgMsg.SERVER_MSG_MSG_TOOLONG){
                    return  R.string.error_toolong
                }
                else if( _Msgcode == ServerMsgMsg.SERVER_MSG_Verification_code_refresh){
                    return  R.string.Verificationcoderefresh
                }
                else if( _Msgcode == ServerMsgMsg.SERVER_MSG_Verification_code_timeout){
                    return  R.string.Verificationcodetimeout
                }
                else if( _Msgcode == ServerMsgMsg.SERVER_MSG_Verification_code_error){
                    return  R.string.Verificationcodeerror
                }
                else if(_Msgcode  ==  ServerMsgMsg.SERVER_MSG_ERRORNULL ){
                    return  R.string.erro_passnull
                }else if (_Msgcode  ==  ServerMsgMsg.SERVER_MSG_MSG_NOSAME ){
                    return  R.string.error_same
                }else if(_Msgcode  ==  ServerMsgMsg.SERVER_MSG_SAMEASOLD ){
                    return  R.string.erro_sameold
                }
            }
        }
        catch (e: Exception) {
                e.printStackTrace()
        }
        return  R.string.error_fail
    }

    /**
     * Asks the activity whether a start is possible and toasts the selection hint when it is not;
     * a missing activity counts as false.
     */
    fun  CanStart():Boolean{
      val _CanStart =  m_MainActivity?.CanStart() ?: false
       if(!_CanStart){
           Toast.makeText(m_MainActivity!!.getApplicationContext(), GetJsonTxtOrResource("selectting",R.string.selectting), Toast.LENGTH_SHORT).show()
       }
       return  _CanStart
    }


    /**
     * Blocks only when the remaining seconds are exactly 0, toasting timegone. CanConnectex is the
     * same test without the toast, and StartConnect uses it.
     */
    fun  CanConnect():Boolean{
        if(m_nLeftDay == 0) {
           Toast.makeText(m_MainActivity,GetJsonTxtOrResource("timegone",R.string.timegone),Toast.LENGTH_SHORT).show()
           return  false
        }
        return  true
    }

    fun  CanConnectex():Boolean{
        if(m_nLeftDay == 0) {
            return  false
        }
        return  true
    }

    fun  SetUpdateData(value:String)
    {
        m_downLoad = value
    }

    /**
     * An empty WeChat value makes all five fields take built-in defaults and ignores the other
     * arguments; otherwise all five are copied. Either way the activity is then asked to save the
     * local state.
     */
    fun  SetUpdateConnectUs(we : String,qq:String,email:String,qqstate:String,westate:String)
    {
       if(we == "")
       {
           _uswechat = "support_wechat"
           _usqq = "10000001"
           _usemail = "support@contact.example"
           _usstateqq ="2"
           _usstatewechat = "2"
       }else {
           _uswechat = we
           _usqq = qq
           _usemail = email
           _usstateqq = qqstate
           _usstatewechat = westate
       }
        m_MainActivity?.SaveLoacalState()
    }

    /**
     * Reloads the five contact fields from the activity. String templates turn a null result or a
     * missing activity into the text "null".
     */
    fun  GetLoacalStates()
    {
         _uswechat = "${m_MainActivity?.GetLocalwechat()}"
         _usqq  = "${m_MainActivity?.GetLocalqq()}"          //服务器回复QQ
         _usemail  = "${m_MainActivity?.GetLocalemail()}"      //服务器回复邮箱
         _usstateqq  = "${m_MainActivity?.GetLocalstateqq()}"      //服务器回复QQ状态
         _usstatewechat  = "${m_MainActivity?.GetLocalstatewechat()}"   //服务器回复微信状态
    }
            fun  GetUpdatedata():String
    {
        return m_downLoad
    }


    //间隔5秒发送一次，共发送5次
    // 控制请求序号
    private var indexSending = 0
    /**
     * Current polling coroutine; startPolling will not start another while this one is active.
     */
    private var pollingJob: Job? = null

    /**
     * Volatile guard that the polling loop checks before each request.
     */
    @Volatile
    private var isSending = false

    /**
     * Redeems an activation code for the current id after trimming trailing spaces; empty input
     * returns inputcd without a request. Success reloads the remaining seconds, stamps _LoginTime
     * again and saves the id. ABUSIVE_BEHAVIOR, not ABUSIVE_BEHAVIOR2, clears data. Invalid,
     * missing, used and expired codes map to their own strings; other codes and exceptions give
     * cdfail.
     */
    fun  DealCDCode(cd: String):Int {
        var code = cd.trimEnd()
        if(code.isEmpty()){
            return R.string.inputcd
        }

        var strNone: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread = NetworkThread(code,strNone, ClientMSG.ClientMSG_MSG_LOGIN_IN_ACTIVATION)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()

        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            var _Msgcode : ServerMsgMsg  = responseBody.GetMsgCode()!!
            // 按 ServerMsgMsg 判断结果
            when (_Msgcode) {
                ServerMsgMsg.SERVER_MSG_MSG_SUCC -> {
                    m_nLeftDay =  responseBody.GetDayT()?.toInt() ?: 0
                    _LoginTime  = Date().toInstant().getEpochSecond()
                    m_nLeftDaytem =m_nLeftDay
                    m_MainActivity?.UpdateLeftTime(ConverttoDays())
                    m_MainActivity?.EditConfig("UserID", "${m_En.encrypt(m_UserData.GetID().toString())}")
                    return R.string.cdsuc
                }
                ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR -> {
                    m_MainActivity?.ChangePanel(ViewType.VIEWTYPE_FIRST)
                    ClearData()
                    return R.string.abusivebehavior
                }
                ServerMsgMsg.ServerMsg_CODEINVALID, ServerMsgMsg.ServerMsg_CODENOEXIT -> return R.string.cdnoexit
                ServerMsgMsg.ServerMsg_CODEUSED -> return R.string.codeused
                ServerMsgMsg.ServerMsg_CODETIMEOUT -> return R.string.codetimeout
                else -> {}
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return R.string.cdfail
    }

    /**
     * Clears the email shown in the password view before asking the activity to start account
     * removal.
     */
    fun  RequestQuitAccount() {
        ChangePassWordView.instance?.ClearMyEmail()
        m_MainActivity?.RequestQuit()
    }

    fun  QuitAccount() {
        m_MainActivity?.QuitAccount()
    }

    fun  CancelQuit() {
        m_MainActivity?.CancelQuit()
    }

    fun  GetServerState():Boolean{
        return  canconnectserver
    }

    fun SetServerState(canconnectserver :Boolean)
    {
        this.canconnectserver = canconnectserver
    }

    fun  ShowConnentTip() {
        Toast.makeText(m_MainActivity,GetJsonTxtOrResource("connectserver",R.string.connectserver),Toast.LENGTH_SHORT).show()
    }

    /**
     * Resets only the id and timestamp. _order stays, so IsHasOrder still returns true afterwards.
     */
    fun  ClearOrder() {
        _orderid = ""
        prelongTim =0
    }

    /**
     * True whenever an order string is held, whatever the id or the age of the order.
     */
    fun  IsHasOrder():Boolean {
        if(_order != "") {
            return true
        }else {
            return false
        }
    }

    /**
     * Submits cd with the user id and blocks for the answer. SUCC gives submitsuc and FAIL gives
     * auth_failed; any other code or an exception gives cdfail. Unlike DealCDCode, the input is
     * not trimmed.
     */
    fun  Dealtestcd(cd: String):Int {
        if(cd.isEmpty()){
            return R.string.inputcd
        }

        var code: String = String.format("%d",m_UserData.GetID())
        var netrq: NetworkThread = NetworkThread(cd,code, ClientMSG.CLIENT_MSG_TEST)
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()

        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            if (jsonStr != null) {
                responseBody.Parsingdata(jsonStr)
            }
            var _Msgcode : ServerMsgMsg  = responseBody.GetMsgCode()!!
            if ( _Msgcode == ServerMsgMsg.SERVER_MSG_MSG_SUCC) {
                return R.string.submitsuc
            }else{
                if  ( _Msgcode == ServerMsgMsg.SERVER_MSG_MSG_FAIL){
                    return  R.string.auth_failed
                }
            }

        }
        catch (e: Exception) {
            e.printStackTrace()
            return R.string.cdfail
        }

        return R.string.cdfail
    }

    /**
     * Recomputes the remaining seconds from the snapshot and the elapsed wall-clock time, clamped
     * at 0. Example: a snapshot of 7200 taken at T gives 5400 and true at T+1800, and at T+7201
     * gives 0, stops the server and local timer and returns false. At exactly T+7200 the display
     * shows 0 but the result is still true, because the test is strictly greater.
     */
    fun CheckTimeByLocal():Boolean
    {
        var now  = Date().toInstant().getEpochSecond()
         m_nLeftDay = m_nLeftDaytem - (now-_LoginTime).toInt()
        if(m_nLeftDay < 0)
        {
            m_nLeftDay = 0
        }
        m_MainActivity?.UpdateLeftTime(ConverttoDays())
        if(now - _LoginTime > m_nLeftDaytem)
        {
            m_MainActivity?.StopServer()
            m_MainActivity?.CloseLocalDownTimer()
            return  false
        }
        else{
            return true
        }
    }

    /**
     * When the live table is empty it first asks the activity to load the local text, so the first
     * lookup can fill txtMgr.
     */
    fun IsHaseTxt(value: String) :Boolean{
        if(txtMgr.size == 0) m_MainActivity?.ReadLoacalTxt()
        return  if(txtMgr.containsKey(value)) true else false
    }

    // 文字哈希表（Key_value）
    fun addTxtResource(txt: TxtItemConfig) {
        // Either branch stores the text, so a later entry for the same id replaces an earlier one;
        // the feedback and charge adders instead keep the first entry. A null id or text throws at
        // !!.
        if (!chectxtMgr.containsKey(txt.id)) {
            chectxtMgr[txt.id!!] = txt.text!!
        }else{
            chectxtMgr[txt.id!!] = txt.text!!
        }
    }

    // 给文字哈希表数据源去重并更新界面
     fun CheckTxtResource() {
         // Makes txtMgr equal to the staged chectxtMgr: keys missing from staging are removed,
         // changed values are overwritten and new keys are added, then staging is emptied.
         // Example: live {a:1,b:2} with staged {b:3,c:4} gives {b:3,c:4}. Running it with nothing
         // staged empties the live table. Removals are collected first because removing from a map
         // while iterating over it throws ConcurrentModificationException, while replacing the
         // value of an existing key does not.
         val uiremove: MutableList<String> = mutableListOf()
         for ((k, v) in txtMgr) {
             if(!chectxtMgr.containsKey(k)){
                 uiremove.add(k)
             }else{
                 if(chectxtMgr[k] != v)
                 {
                     txtMgr[k] = chectxtMgr[k]!!
                 }
             }
         }
        for ( k in uiremove)
        {
            txtMgr.remove(k)
        }
        for ((k, v) in chectxtMgr) {
            if(!txtMgr.containsKey(k)){
                txtMgr[k] = v
            }
        }
        chectxtMgr.clear()

         if (m_MainActivity != null) {
             // The activity callbacks run on the main dispatcher, so this method may be called
             // from a worker thread.
             GlobalScope.launch(Dispatchers.Main) {
                 withContext(Dispatchers.Main) {
                     m_MainActivity!!.CheckTxtResourceUpdate()
                     m_MainActivity!!.GoOn()
                 }
             }
         }
    }


    /**
     * Returns "" for an unknown id; use IsHaseTxt to tell a missing id from an empty text.
     */
    fun  GetTxt(value:String) :String{
        if(txtMgr.containsKey(value)) {
            return  txtMgr[value]!!
        }else{
            return  ""
        }
    }
    // 有json就取json，没有就取本地
    fun  GetJsonTxtOrResource(data: String, _idres:Int):String{

        // Server text wins when present. Otherwise the activity resolves the local resource id,
        // and a null activity throws at !!.
        if(IsHaseTxt(data))
        {
            return  GetTxt(data)
        }else {
            return m_MainActivity?.GetTxtResourceById(_idres)!!
        }
    }


    // 意见反馈资源
    fun addFeedbackResource(txt: ConnectUsItem) {
        // Only the first item per type is kept until CheckFeedbackResource empties staging; a null
        // type throws.
        if (!checkuiresourceMgr.containsKey(txt.type)) {
            checkuiresourceMgr[txt.type!!] = txt
        }
    }

    /**
     * Same reconciliation as CheckTxtResource, for feedback entries compared with equals: the live
     * map ends up holding exactly the staged entries, and no UI refresh follows.
     */
    fun CheckFeedbackResource() {
        val uiremove: MutableList<String> = mutableListOf()
        for ((k, v) in uiresourceMgr) {
            if(!checkuiresourceMgr.containsKey(k)){
                uiremove.add(k)
            }else{
                if(checkuiresourceMgr[k] != v)
                {
                    uiresourceMgr[k] = checkuiresourceMgr[k]!!
                }
            }
        }
        for ( k in uiremove)
        {
            uiresourceMgr.remove(k)
        }
        for ((k, v) in checkuiresourceMgr) {
            if(!uiresourceMgr.containsKey(k)){
                uiresourceMgr[k] = v
            }
        }
        checkuiresourceMgr.clear()
    }

    /**
     * Values come in the live map's insertion order, since mutableMapOf gives a LinkedHashMap;
     * replacing a value keeps its key's position.
     */
    fun  GetFeedbackList():  ArrayList<ConnectUsItem> {
        var _res : ArrayList<ConnectUsItem> =arrayListOf()
        for ((k, v) in uiresourceMgr) {
            _res.add(v)
        }
        return  _res
    }

    // 充值资源
    fun addChargeResource(shopPrice: ShopPrice) {
        // Within one staging round, the first price for each day wins.
        if (!checkuichargeMgr.containsKey(shopPrice.day)) {
            checkuichargeMgr[shopPrice.day] = shopPrice
        }
    }

    /**
     * Same reconciliation, keyed by day, and each removed day is logged.
     */
    fun CheckChargeResource() {
        val uiremove: MutableList<Int> = mutableListOf()
        for ((k, v) in uichargeMgr) {
            if(!checkuichargeMgr.containsKey(k)){
                uiremove.add(k)
                Log.e("uicharge_Remove", "$k")
            }else{
                if(checkuichargeMgr[k] != v)
                {
                    uichargeMgr[k] = checkuichargeMgr[k]!!
                }
            }
        }
        for ( k in uiremove)
        {
            uichargeMgr.remove(k)
        }
        for ((k, v) in checkuichargeMgr) {
            if(!uichargeMgr.containsKey(k)){
                uichargeMgr[k] = v
            }
        }
        checkuichargeMgr.clear()
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the live map.
     */
    fun  GetChargeResourceList():  ArrayList<ShopPrice> {
        var _res : ArrayList<ShopPrice> =arrayListOf()
        for ((k, v) in uichargeMgr) {
            _res.add(v)
        }
        return  _res
    }

    /**
     * Runs at most one loop on the IO dispatcher that sends the code again every 5 seconds, with
     * value and type fixed for the life of the job. Cancellation takes effect only at delay, so
     * the round that calls stopPolling still sends. Starting from 0, sends happen in rounds 1 to
     * 5, at about 0, 5, 10, 15 and 20 seconds plus request time, and the following delay ends the
     * job.
     */
    fun startPolling(value: String, type: CodeType) {
        // 如果已经有一个协程在运行，不再启动新的协程
        if (pollingJob?.isActive == true) {
            return
        }
        pollingJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                indexSending++
                // 如果已经发送了5次，停止轮询
                if (indexSending >= 5) {
                    stopPolling()
                }
                // A single coroutine runs this loop sequentially, so the flag is false here unless
                // another thread set it.
                if (!isSending) {
                    isSending = true
                    try {
                        GetVerifyCodeAgine(value.trimEnd(), type)
                        Log.e("9999999", "GetVerifyCodeAgine")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        isSending = false
                    }
                }
                delay(5000)
            }
        }
    }

    /**
     * Cancellation is cooperative, so a request already in progress finishes first. Resetting the
     * counter lets the next StartTimer begin a fresh count of five.
     */
    fun stopPolling() {
        pollingJob?.cancel()
        indexSending = 0
    }

    /**
     * Same as GetVerifyCode but sends the VERIFICATIONAGINE message. It is called from the polling
     * coroutine, so toasts are posted to the main looper and the caller ignores the result.
     * Unlisted server codes also return true.
     */
    fun  GetVerifyCodeAgine(email: String, type:CodeType):Boolean{

        if (!checkEmail(email.trimEnd())){
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    Toast.makeText(m_MainActivity,R.string.Pleaseenteravalidemailaddress,Toast.LENGTH_SHORT).show()
                }
            )
            return  false
        }

        var netrq: NetworkThread? = m_UserData.GetName()?.let { NetworkThread(it,email,ClientMSG.CLIENT_MSG_VERIFICATIONAGINE) }
        val uuidTask = FutureTask(netrq)
        Thread(uuidTask).start()
        try {
            val responseBody = ResponseBody()
            val jsonStr =  uuidTask.get()  // 阻塞等待结果
            responseBody.Parsingdata(jsonStr)
            var _Msgcode : ServerMsgMsg  = responseBody.GetMsgCode()!!
            if ( _Msgcode == ServerMsgMsg.SERVER_MSG_MSG_SUCC){
                return true
            } else if (_Msgcode != ServerMsgMsg.SERVER_MSG_MSG_SUCC){
                if  ( _Msgcode == ServerMsgMsg.SERVER_MSG_ABUSIVE_BEHAVIOR2) {
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("abusivebehavior1",R.string.abusivebehavior1),Toast.LENGTH_SHORT).show()
                        }
                    )
                    return  false
                }else if (_Msgcode == ServerMsgMsg.SERVER_MSG_EMAILBACK){
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            RegisterView.getInstance()?.CancelTime()
                            Toast.makeText(m_MainActivity,GetJsonTxtOrResource("txt1024", R.string.txt1024),Toast.LENGTH_SHORT).show()
                        }
                    )
                    return  false
                }
            }
            return  true
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    Toast.makeText(m_MainActivity,GetJsonTxtOrResource("Unabletoobtainverificationcodefromemailpleasecontactus",R.string.Unabletoobtainverificationcodefromemailpleasecontactus),Toast.LENGTH_SHORT).show()
                }
            )

            e.printStackTrace()
            return  false
        }
    }
}
