/*
 * Runs the whole account flow on one activity. onCreate finds every panel, initializes each panel
 * class, feeds them the version and the bundled price, contact and text data, then shows MAIN for
 * a saved account that still checks out, or FIRST otherwise; later calls reach the panels through
 * their instance or getInstance() accessors. ChangePanel is the one place that swaps panels: it
 * records m_curType for back handling and clears the server state whenever a pre-login panel
 * appears. The toggle sets m_bSwitchOn and asks UserInfo to connect, GoOn starts Core's tunnel
 * only while that flag holds, and QuitAccount undoes all of this in order.
 */
package com.TI

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.TI.Adapter.ServerSAdapter
import com.TI.Interface.AnnouClickListener
import com.TI.Interface.NavItemClickListener
import com.TI.Interface.ShopClickListener
import com.TI.Interface.UpdateItemClickListener
import com.TI.ToggelButtonS.NewToogleButton
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType
import com.TI.UserManger.Update.AnnouncementDialog
import com.TI.UserManger.Update.DownloadService
import com.TI.UserManger.Update.EncryptData
import com.TI.UserManger.Update.UpdateCheckerEx
import com.TI.UserManger.Update.UpdateDialog
import com.TI.UserManger.config.ConnectUsItem
import com.TI.UserManger.config.ServerItemConfig
import com.TI.UserManger.config.ShopPrice
import com.TI.UserManger.config.TxtItemConfig
import com.TI.database.ProfileManager
import com.TI.widget.AutoCollapseTextView
import com.TI.widget.ChangePassWordView
import com.TI.widget.ChargeView
import com.TI.widget.FeedBackView
import com.TI.widget.FirstView
import com.TI.widget.ForgetView
import com.TI.widget.ListHolderListener
import com.TI.widget.LoginView
import com.TI.widget.MessageView
import com.TI.widget.RegisterView
import com.TI.widget.SetView
import com.google.android.material.progressindicator.CircularProgressIndicator
import org.json.JSONObject

/**
 * The one screen. Its panels are shown one at a time by ChangePanel; the quit message lies over
 * them. Settings live in the "config" SharedPreferences, the saved ids encrypted by UserInfo.
 */
class MainActivity : AppCompatActivity(), NavItemClickListener, ShopClickListener, UpdateItemClickListener,
    AnnouClickListener {

    /**
     * Opened first in onCreate because GetConfig, used later in onCreate for the saved-login
     * check, reads it.
     */
    private lateinit var m_prefs: SharedPreferences
    /**
     * One view per listed ViewType; ChangePanel sets every entry, so at most one of these is
     * visible at a time.
     */
    private lateinit var m_panels: Map<ViewType, View>
    /**
     * The quit confirmation is kept out of m_panels, so ChangePanel never hides it; it lies over
     * whichever panel is current until QuitAccount or CancelQuit.
     */
    private lateinit var m_message: View
    private lateinit var m_serverList: ListView
    private lateinit var m_switch: NewToogleButton
    private lateinit var m_progress: CircularProgressIndicator
    private lateinit var m_leftTime: TextView
    private lateinit var m_onlineState: AutoCollapseTextView

    /**
     * The panel last passed to ChangePanel, read by onBackPressed and GetCurenType; FIRST until
     * onCreate picks the real one.
     */
    private var m_curType = ViewType.VIEWTYPE_FIRST
    /**
     * Index into m_servers of the chosen row, -1 when none; CanStart and GetNode read it.
     */
    private var m_nNode = -1
    /**
     * Mirrors the toggle; GoOn does nothing while it is false.
     */
    private var m_bSwitchOn = false
    /**
     * Typed Any, but InitList adds only ServerItemConfig rows, which clickedItem relies on when it
     * casts.
     */
    private val m_servers = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        m_prefs = getSharedPreferences("config", MODE_PRIVATE)
        val info = UserInfo.getInstance()
        info.InitData(this)

        m_panels = mapOf(
            ViewType.VIEWTYPE_FIRST to findViewById(R.id.panel_first),
            ViewType.VIEWTYPE_LOGIN to findViewById(R.id.panel_login),
            ViewType.VIEWTYPE_REGISTER to findViewById(R.id.panel_register),
            ViewType.VIEWTYPE_FORGET to findViewById(R.id.panel_forget),
            ViewType.VIEWTYPE_CHANGEPASS to findViewById(R.id.panel_change),
            ViewType.VIEWTYPE_SET to findViewById(R.id.panel_set),
            ViewType.VIEWTYPE_FEEDBACK to findViewById(R.id.panel_feedback),
            ViewType.VIEWTYPE_CHARGE to findViewById(R.id.panel_charge),
            ViewType.VIEWTYPE_MAIN to findViewById(R.id.panel_main)
        )
        m_message = findViewById(R.id.panel_message)
        m_serverList = findViewById(R.id.serverlist)
        m_switch = findViewById(R.id.switchbt)
        m_progress = findViewById(R.id.switchprogress)
        m_leftTime = findViewById(R.id.lefttime)
        m_onlineState = findViewById(R.id.onlinestate)
        // The settings button is the only way shown here from MAIN to SET.
        findViewById<Button>(R.id.bt_toset).setOnClickListener { ChangePanel(ViewType.VIEWTYPE_SET) }
        m_switch.setOnToggleStateChangedListener(object : NewToogleButton.OnToggleStateChangedListener {
            override fun onToggleStateChange(view: NewToogleButton, state: Boolean) {
                m_bSwitchOn = state
                // Turning on starts a connect through UserInfo; turning off calls only
                // StopConnectTimer here, not Core.stopService.
                if (state) UserInfo.getInstance().StartConnect(true) else UserInfo.getInstance().StopConnectTimer()
            }
        })

        // Each panel is initialized before its instance accessor is used below and before
        // UpdateUIText and LoadBundledData reach it.
        FirstView().InitView(this)
        LoginView().InitView(this)
        RegisterView().InitView(this)
        ForgetView().InitView(this)
        ChangePassWordView().InitView(this)
        SetView().InitView(this)
        FeedBackView().InitView(this)
        ChargeView().InitView(this)
        MessageView().InitView(this)

        // versionName may be null; every panel then gets an empty version text.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        LoginView.instance.InitVersion(version)
        RegisterView.getInstance().InitVersion(version)
        ForgetView.getInstance().InitVersion(version)
        ChangePassWordView.instance.SetVersion(version)
        SetView.getInstance().SetVersion(version)
        FeedBackView.instance.InitVersion(version)
        ChargeView.getInstance().SetVersion(version)
        ListHolderListener.setup(this)
        UpdateUIText()
        LoadBundledData()
        info.uploadDeviceInfo()

        // HasRegiste asks the server about a saved id; the saved id must still stand afterwards.
        val registered = info.HasRegiste(GetConfig("UserID"), GetConfig("LastUserID"), GetConfig("UserName"))
        // Both checks read the same three saved values; a false from either opens FIRST, which
        // through ChangePanel also leaves the server state false.
        if (registered && info.HasUserID(GetConfig("UserID"), GetConfig("UserName"))) {
            RegisterSuc()
        } else {
            ChangePanel(ViewType.VIEWTYPE_FIRST)
        }
        // Runs after a panel is chosen; a null checker skips the check.
        UpdateCheckerEx.getInstance()?.checkForDialog(this, 0)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the remaining time locally only while logged in, for example each time the
        // activity comes back to the front.
        if (UserInfo.getInstance().GetServerState()) UserInfo.getInstance().CheckTimeByLocal()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back moves one level up: login-side panels return to FIRST, the account pages return to
        // SET when logged in or FIRST when not, SET returns to MAIN; on FIRST and MAIN the default
        // back handling runs, which finishes the activity.
        when (m_curType) {
            ViewType.VIEWTYPE_LOGIN, ViewType.VIEWTYPE_REGISTER, ViewType.VIEWTYPE_FORGET -> ChangePanel(ViewType.VIEWTYPE_FIRST)
            ViewType.VIEWTYPE_CHANGEPASS, ViewType.VIEWTYPE_FEEDBACK, ViewType.VIEWTYPE_CHARGE -> ChangePanel(
                if (UserInfo.getInstance().GetServerState()) ViewType.VIEWTYPE_SET else ViewType.VIEWTYPE_FIRST
            )
            ViewType.VIEWTYPE_SET -> ChangePanel(ViewType.VIEWTYPE_MAIN)
            else -> super.onBackPressed()
        }
    }

    // 内置数据：价格、联系方式、文字
    private fun LoadBundledData() {
        // Every key read here must exist in appdata with the right type; getJSONArray, getString
        // and getInt throw JSONException otherwise. ProfileManager reads its servers array from
        // this same file.
        val json = JSONObject(resources.openRawResource(R.raw.appdata).bufferedReader().use { it.readText() })
        val info = UserInfo.getInstance()
        val prices = json.getJSONArray("prices")
        val shop = ArrayList<ShopPrice>()
        for (i in 0 until prices.length()) {
            val p = prices.getJSONObject(i)
            // Each price is kept twice: in shop, handed to ChargeView.InitData, and in UserInfo
            // through addChargeResource.
            val price = ShopPrice(p.getString("hours"), p.getString("title"), p.getString("price"),
                p.getString("houritem"), p.getString("oldprice"), p.getInt("day"), p.getInt("type"))
            shop.add(price)
            info.addChargeResource(price)
        }
        // Each Check call comes after its whole group has been added, as for the contacts and
        // texts below.
        info.CheckChargeResource()
        ChargeView.getInstance().InitData(shop)
        val contacts = json.getJSONArray("contacts")
        for (i in 0 until contacts.length()) {
            val c = contacts.getJSONObject(i)
            // areaZoon here names a drawable, resolved later through getDrawableId.
            info.addFeedbackResource(ConnectUsItem(c.getString("type"), c.getString("text"), c.getString("areaZoon")))
        }
        info.CheckFeedbackResource()
        val texts = json.getJSONArray("texts")
        for (i in 0 until texts.length()) {
            val t = texts.getJSONObject(i)
            info.addTxtResource(TxtItemConfig(t.getString("id"), t.getString("text")))
        }
        info.CheckTxtResource()
    }

    // ---- panels ----
    fun ChangePanel(type: ViewType) {
        // Leaving CHARGE or FEEDBACK for another panel first runs that view's hide step; a repeat
        // call with the same type skips it.
        if (m_curType == ViewType.VIEWTYPE_CHARGE && type != m_curType) ChargeView.getInstance().ShopHide()
        if (m_curType == ViewType.VIEWTYPE_FEEDBACK && type != m_curType) FeedBackView.instance.usupHide()
        m_curType = type
        // The panels before login belong to a logged-out user.
        if (type in listOf(ViewType.VIEWTYPE_FIRST, ViewType.VIEWTYPE_LOGIN, ViewType.VIEWTYPE_REGISTER, ViewType.VIEWTYPE_FORGET)) {
            UserInfo.getInstance().SetServerState(false)
        }
        // Example: ChangePanel(SET) makes panel_set VISIBLE and the other eight GONE.
        for ((t, panel) in m_panels) panel.visibility = if (t == type) View.VISIBLE else View.GONE
        // CHARGE reloads its data, contact lines and UI every time it is entered, even from
        // itself; FEEDBACK reloads only its contact lines.
        if (type == ViewType.VIEWTYPE_CHARGE) {
            ChargeView.getInstance().UpdateData()
            ChargeView.getInstance().SetConnectUs()
            ChargeView.getInstance().OpenCharUI()
        } else if (type == ViewType.VIEWTYPE_FEEDBACK) {
            FeedBackView.instance.SetConnectUs()
        }
    }

    fun GetCurenType(): ViewType {
        return m_curType
    }

    /**
     * The state is set before switching because ChangePanel to MAIN leaves it as is, while the
     * pre-login panels reset it to false.
     */
    fun RegisterSuc() {
        UserInfo.getInstance().SetServerState(true)
        ChangePanel(ViewType.VIEWTYPE_MAIN)
    }

    /**
     * Only shows the question; nothing is cleared until QuitAccount or CancelQuit answers it.
     */
    fun RequestQuit() {
        MessageView.instance.ShowMessage(R.string.quitmessage)
        m_message.visibility = View.VISIBLE
    }

    /**
     * The tunnel stops and the switch resets before logout, so GoOn can no longer start anything;
     * the state is then cleared, the message hidden and FIRST shown, which sets the server state
     * false once more.
     */
    fun QuitAccount() {
        StopServer()
        ResetSwitchState()
        UserInfo.getInstance().LogoutApp()
        ClearData()
        m_message.visibility = View.GONE
        ChangePanel(ViewType.VIEWTYPE_FIRST)
    }

    fun CancelQuit() {
        m_message.visibility = View.GONE
    }

    // ---- storage ----
    fun EditConfig(key: String, value: String) {
        // apply() writes in the background, but SharedPreferences updates its memory copy at once,
        // so a GetConfig right after sees the value.
        m_prefs.edit().putString(key, value).apply()
    }

    private fun GetConfig(key: String): String {
        // A missing key and a stored null both read as an empty string.
        return m_prefs.getString(key, "") ?: ""
    }

    fun GetPassword(): String {
        // The preference holds the encrypted text; only the decrypted form leaves this method.
        return EncryptData().decrypt(GetConfig("Password"))
    }

    fun SaveLoacalState() {
        val info = UserInfo.getInstance()
        // All five contact fields go in one edit, so they are applied together; the GetLocal
        // getters below read them back with empty defaults.
        m_prefs.edit().putString("wechat", info._uswechat).putString("qq", info._usqq).putString("email", info._usemail)
            .putString("stateqq", info._usstateqq).putString("statewechat", info._usstatewechat).apply()
    }

    fun GetLocalwechat(): String? = m_prefs.getString("wechat", "")

    fun GetLocalqq(): String? = m_prefs.getString("qq", "")

    fun GetLocalemail(): String? = m_prefs.getString("email", "")

    fun GetLocalstateqq(): String? = m_prefs.getString("stateqq", "")

    fun GetLocalstatewechat(): String? = m_prefs.getString("statewechat", "")

    fun SaveLoacalTxt() {
        // txtMgr is written as one JSON object of id to text; ReadLoacalTxt reads it back.
        m_prefs.edit().putString("txt", JSONObject(UserInfo.getInstance().txtMgr).toString()).apply()
    }

    fun ReadLoacalTxt() {
        // With nothing saved it returns at once; saved keys overwrite same-named entries in txtMgr
        // and leave the others.
        val json = JSONObject(m_prefs.getString("txt", null) ?: return)
        for (key in json.keys()) UserInfo.getInstance().txtMgr[key] = json.getString(key)
    }

    // ---- texts ----
    fun GetTxtResourceById(id: Int): String {
        return getString(id)
    }

    // A name with no string resource is shown as it is.
    fun getStringleId(name: String?): String {
        // Lookup is by resource name at runtime, so keys that come from data, such as online-state
        // keys, can still name a string resource.
        val id = resources.getIdentifier(name, "string", packageName)
        return if (id != 0) getString(id) else name.orEmpty()
    }

    fun getDrawableId(name: String?): Int? {
        // Null or empty names return null without a lookup, and an unknown name also returns null,
        // never 0.
        if (name.isNullOrEmpty()) return null
        val id = resources.getIdentifier(name, "drawable", packageName)
        return if (id != 0) id else null
    }

    fun CheckTxtResourceUpdate() {
        // The class is written with its full package because this method has the same name.
        com.TI.UserManger.CheckTxtResourceUpdate(UserInfo.getInstance()).update()
    }

    fun UpdateUIText() {
        // Pushes the current texts into each listed panel; onCreate calls it once before the
        // bundled texts are loaded.
        FirstView.instance.InitTextShow()
        LoginView.instance.InitTextShow()
        RegisterView.getInstance().InitTextShow()
        ForgetView.getInstance().InitTextShow()
        ChangePassWordView.instance.InitTextShow()
        SetView.getInstance().InitTextShow()
        ChargeView.getInstance().InitTextShow()
        MessageView.instance.InitTextShow()
    }

    // ---- timers ----
    fun ForgetReturnerificationCode() {
        // These three start the resend countdown on the panel that asked for a verification code.
        ForgetView.getInstance().StartTimer()
    }

    fun ChangeReturnCode() {
        ChangePassWordView.instance.StarTimer()
    }

    fun RegisteReturnerificationCode() {
        RegisterView.getInstance().StarTimer()
    }

    fun UpdateLeftTime(text: String) {
        m_leftTime.text = text
    }

    fun CloseLocalDownTimer() {
        // Cancels the shared countdown that GoOn starts.
        UserInfo.getInstance().leftDownTimer.cancel()
    }

    // ---- servers ----
    fun InitList() {
        // Rebuilds the rows from every profile that CanAddItem allows by its index in the full
        // list, so row positions differ from profile indexes once any profile is skipped.
        m_servers.clear()
        val profiles = ProfileManager.getAllProfiles()
        for (index in profiles.indices) {
            if (UserInfo.getInstance().CanAddItem(index)) {
                val p = profiles[index]
                m_servers.add(ServerItemConfig(p.id, p.name, p.server, p.areaZoon))
            }
        }
        // A rebuilt list can shift the rows, so the old choice is dropped.
        m_nNode = -1
        // A new adapter each time, given the rows and this activity, which implements the click
        // callbacks.
        val adapter = ServerSAdapter()
        adapter.InitData(m_servers, this)
        m_serverList.adapter = adapter
    }

    fun GetNode(): Int {
        return m_nNode
    }

    // The chosen row's name is sent as the line of the next start-connect.
    override fun clickedItem(position: Int) {
        // -1 clears the choice and leaves the names alone; a valid row first moves the current
        // name into _lastName, so picking row 2 then row 4 leaves row 2's name in _lastName.
        m_nNode = position
        if (position >= 0) {
            val info = UserInfo.getInstance()
            info._lastName = info._curName
            info._curName = (m_servers[position] as ServerItemConfig).name.orEmpty()
        }
    }

    /**
     * True once a row is chosen; InitList and clickedItem(-1) make it false again.
     */
    fun CanStart(): Boolean {
        return m_nNode >= 0
    }

    // ---- connection ----
    fun GoOn() {
        // A call while the switch is off starts nothing; otherwise Core starts the tunnel with its
        // current profile, the countdown starts and the spinner shows.
        if (!m_bSwitchOn) return
        Core.startService()
        UserInfo.getInstance().leftDownTimer.start()
        m_progress.visibility = View.VISIBLE
    }

    fun StopServer() {
        Core.stopService()
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        m_progress.visibility = View.INVISIBLE
    }

    fun ResetSwitchState() {
        m_bSwitchOn = false
        // The flag and the button's state are cleared together so they cannot disagree.
        m_switch.setToggleStste(false)
    }

    fun ClearData() {
        m_onlineState.text = ""
        UserInfo.getInstance().SetServerState(false)
    }

    fun UpdateOnlineState(stateKey: String, id: String) {
        val info = UserInfo.getInstance()
        // A text loaded into UserInfo wins over a string resource with the same key; with neither,
        // getStringleId shows the key itself.
        m_onlineState.text = if (info.IsHaseTxt(stateKey)) info.GetTxt(stateKey) else getStringleId(stateKey)
    }

    // ---- list and dialog callbacks ----
    override fun clickedShopItem(userType: Int, position: Int) {
        ChargeView.getInstance().SelectToCharge(userType)
    }

    override fun clickedAnnou(flag: Boolean, title: String, content: String) {
        AnnouncementDialog.getInstance().CloseUpdate()
    }

    /**
     * flag true downloads through DownloadService; otherwise a url of "1" opens the address from
     * GetUpdatedata, so url serves as a marker and is never opened itself. The dialog closes
     * either way.
     */
    override fun clickedYItem(flag: Boolean, url: String, filename: String) {
        if (flag) {
            startService(Intent(this, DownloadService::class.java))
        } else if (url == "1") {
            // ACTION_VIEW hands the address to whichever installed app handles it.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UserInfo.getInstance().GetUpdatedata())))
        }
        UpdateDialog.getInstance()?.CloseUpdate()
    }
}
