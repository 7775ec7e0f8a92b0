/*
 * Drives the charge screen of MainActivity. InitView looks up its widgets, wires the four plan
 * buttons to SelectToCharge and the two code buttons to UserInfo, and builds a ListView in code
 * for the shop popup. InitData and UpdateData fill the day, year, month and season price slots
 * from a list of ShopPrice. OpenCharUI reloads the shop list from UserInfo and shows it in a
 * PopupWindow anchored on the shop frame, and a global layout listener moves that popup up or down
 * as the soft keyboard opens and closes. InitView must run first, because later methods
 * dereference mview, m_fl_shop and shoplistView with !!.
 */
package com.TI.widget

import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.TI.Adapter.ShopAdapter
import com.TI.MainActivity
import com.TI.R
import com.TI.UserManger.UserInfo
import com.TI.UserManger.ViewType
import com.TI.UserManger.config.PayConfig
import com.TI.UserManger.config.ShopPrice
import java.util.Timer

/**
 * One shared instance holds every widget reference, so each method acts on the activity last
 * passed to InitView.
 */
class ChargeView {

    private val DELAY = 1000L // Delay in milliseconds
    private val interval = 1000L
    companion object {
        /**
         * Each construction, including the one that seeds this field, runs init and stores itself
         * here, so getInstance returns the most recently created ChargeView.
         */
        private var instance: ChargeView = ChargeView()
        fun getInstance(): ChargeView {
            return instance
        }
    }

    private var m_allzero: TextView? = null
    private var m_allone: TextView? = null
    private var m_daytitle: TextView? = null
    private var m_dayprice: TextView? = null
    private var m_dayold:TextView? = null
    private var m_yeartitle: TextView? = null
    private var m_old2: TextView? = null
    private var m_yearprice: TextView? = null
    private var m_yearold:  TextView? = null
    private var m_old6: TextView? = null
    private var m_old5: TextView? = null
    private var mview: MainActivity? = null
    private var m_btZero: Button? = null
    private var m_btOne: Button? = null
    private var m_btnyear: Button? = null
    private var m_btday:Button? = null
    private var m_btadd:Button? = null
    private var m_btcd:Button? = null
    private var m_qqbk: ImageView? = null
    private var m_wechatbk: ImageView? = null
    private var m_wechat:TextView? = null
    private var m_qq:TextView? = null
    private var _oldwith = 0;
    private var m_version:TextView? = null
    private var m_fl_shopone: View? = null
    private var m_fl_shoptwo: View? = null
    private var m_fl_shop: View? = null
    private var m_chargetitle:TextView? = null

    private var shopPopup: PopupWindow? = null
    /**
     * Last keyboard state seen by handleKeyboardVisibilityChange, so the handler acts only when
     * the state flips.
     */
    private var isKeyboardShown: Boolean = false;
    /**
     * Prices from InitData, read by position: 0 fills the month slot, 1 the season slot, 2 the day
     * slot and 3 the year slot.
     */
    private var shoplist = ArrayList<ShopPrice>(4)
    /**
     * Entries shown in the shop popup; OpenCharUI replaces this list object with the one from
     * UserInfo.
     */
    private var shopnewlist = ArrayList<ShopPrice>(10)

    private var shoplistView: ListView? = null


    private var m_onetitle: TextView? = null
    private var m_twtitle: TextView? = null

    private var m_flcd: View? = null
    private var m_fl_day: View? = null
    private var m_tcd: EditText? = null
    private var m_tadd: EditText? = null
    private var m_tip: TextView? = null


    private var m_btChargeDay: Button? = null
    private var m_btChargemonth: Button? = null
    private var m_btChargeseason: Button? = null
    private var m_btChargeyear: Button? = null

    init {
        instance = this
    }


    /**
     * value must hold at least four entries, because indexes 2 and 3 are read directly and get
     * throws IndexOutOfBoundsException otherwise. Entries are appended to shoplist, which is never
     * cleared here, so after a second call indexes 0 and 1 still hold the first call's entries.
     */
    fun InitData(value : java.util.ArrayList<ShopPrice>) {
        val iSize = value.size
        var index : Int = 0
        while (index < iSize) {
            shoplist.add(value.get(index))
            index++
        }
        InitDay(value.get(2))
        InitYear(value.get(3))
    }

    /**
     * A non-empty shoplist must hold at least two entries, since index 1 is read too. An empty
     * list only hides the first shop frame.
     */
    fun UpdateData() {
        if (shoplist.count() > 0) {
            InitOne(shoplist.get(0))
            InitTwo(shoplist.get(1))
        } else {
            m_fl_shopone?.visibility = View.INVISIBLE
        }
    }

    /**
     * Caches every view from the activity's layout and stores the activity in mview, which later
     * code dereferences with !!.
     */
    fun InitView(view : MainActivity)
    {
        mview = view
        m_allzero = view.findViewById<TextView>(R.id.txtallzero)
        m_allone = view.findViewById<TextView>(R.id.txtallone)
        m_daytitle = view.findViewById<TextView>(R.id.txt_allone)
        m_dayprice = view.findViewById<TextView>(R.id.twafterthr6)
        m_dayold = view.findViewById<TextView>(R.id.oldthr5)
        m_yeartitle = view.findViewById<TextView>(R.id.txtallonefour)
        m_yearprice = view.findViewById<TextView>(R.id.twafterfour6)
        m_yearold = view.findViewById<TextView>(R.id.oldfour5)
        m_old6 = view.findViewById<TextView>(R.id.oneold6)
        m_old5 = view.findViewById<TextView>(R.id.old5)
        m_old2 = view.findViewById<TextView>(R.id.old2)
        m_version = view.findViewById<TextView>(R.id.charversion)
        m_btZero = view.findViewById<Button>(R.id.btnmin0)
        m_btOne = view.findViewById<Button>(R.id.btnmin1)
        m_btnyear = view.findViewById<Button>(R.id.btnyear)
        m_btday = view.findViewById<Button>(R.id.btnday)
        m_fl_shopone = view.findViewById<View>(R.id.fl_shopone)
        m_fl_shoptwo = view.findViewById<View>(R.id.fl_shoptwo)
        m_onetitle = view.findViewById<TextView>(R.id.oneafter)
        m_twtitle = view.findViewById<TextView>(R.id.twafter6)
        // Both shop frames start hidden; OpenCharUI shows the first one again when the shop list
        // it loads is empty.
        m_fl_shopone?.visibility = View.INVISIBLE
        m_fl_shoptwo?.visibility = View.INVISIBLE
        m_btcd = view.findViewById<Button>(R.id.bt_cd)
        m_qq = view.findViewById<TextView>(R.id.textViewqq)
        m_wechat = view.findViewById<TextView>(R.id.textViewwec)

        m_qqbk = view.findViewById<ImageView>(R.id.imageView17)
        m_wechatbk = view.findViewById<ImageView>(R.id.imageView17w)

        // Assigning flags replaces the whole flag set, so strike-through becomes the only paint
        // flag on these old-price labels.
        m_old6?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        m_old5?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        m_old2?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        m_yearold?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)

        m_btChargeDay = view.findViewById<Button>(R.id.bt_chargeday)
        m_btChargemonth = view.findViewById<Button>(R.id.bt_chargwmonth)
        m_btChargeseason = view.findViewById<Button>(R.id.bt_chargeseason)
        m_btChargeyear = view.findViewById<Button>(R.id.bt_chargeyear)
        m_fl_day = view.findViewById<View>(R.id.fl_day)
        m_tadd = view.findViewById<EditText>(R.id.texttest)
        m_btadd = view.findViewById<Button>(R.id.bt_cd2)
        m_chargetitle = view.findViewById(R.id.chtxtcharge)
        m_tip = view.findViewById(R.id.textView23)

        // Button indices follow SelectToCharge: day 0, month 1, season 2, year 3.
        m_btChargemonth!!.setOnClickListener {
            SelectToCharge(1)
        }

        m_btChargeseason!!.setOnClickListener {
            SelectToCharge(2)
        }

        m_btChargeDay!!.setOnClickListener {
            SelectToCharge(0)
        }

        m_btChargeyear!!.setOnClickListener {
            SelectToCharge(3)
        }


        m_flcd = view.findViewById<View>(R.id.fl_cd)

        m_flcd?.layoutParams?.let {
            _oldwith = it.width
        }

        // The listener sees every layout pass of the whole window, and the handler filters by
        // screen type. Each InitView call registers one more listener.
        val rootDecorView = mview!!.window.decorView
        rootDecorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                handleKeyboardVisibilityChange()
            }
        })

        m_tcd = view.findViewById<EditText>(R.id.textcd)

        // Every edit cancels the shared timer, once one has been made. Timer.cancel is permanent,
        // so any later schedule on this timer throws IllegalStateException.
        m_tcd!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (timer != null) {
                    timer!!.cancel()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })


        // Clearing the field after reading it fires the text watcher above, which cancels the
        // timer if one exists. The Int from DealCDCode goes to the resource-id overload of
        // makeText, so it names the string resource for the message.
        m_btcd!!.setOnClickListener {
            val iflag = UserInfo.getInstance()?.DealCDCode(m_tcd!!.text.toString()) ?: 0
            m_tcd!!.setText("")
            var toast = Toast.makeText(view,iflag,Toast.LENGTH_SHORT)
            toast.show()
        }
        // Same flow as the code button, but the text goes to Dealtestcd.
        m_btadd!!.setOnClickListener{
            val iflag = UserInfo.getInstance()?.Dealtestcd(m_tadd!!.text.toString()) ?: 0
            m_tadd!!.setText("")
            var toast = Toast.makeText(view,iflag,Toast.LENGTH_SHORT)
            toast.show()
        }



        m_fl_shop = view.findViewById<View>(R.id.l_shop)
        // The list is built in code rather than found in the layout, and it becomes the content of
        // the shop popup. Its first adapter is given the still-empty shopnewlist until OpenCharUI
        // rebinds it.
        shoplistView = ListView(view)
        shoplistView!!.divider = null;
        shoplistView!!.setSelector(R.color.colorTran)
        var adapter = ShopAdapter()
        adapter.InitData(shopnewlist, view)
        shoplistView!!.setAdapter(adapter)
    }

    /**
     * Maps an index to a PayConfig pay type, then calls MakeOrder. Indices 0 to 9 each set one
     * type; any other value sets none, but MakeOrder still runs.
     */
    fun SelectToCharge(iselect :Int) {
        when(iselect) {
            0 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_ZERO)
            }
            1 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_ONE)
            }
            2 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_TWO)
            }
            3 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_THREE)
            }
            4 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_FOUR)
            }
            5 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_FIVE)
            }
            6 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_SIX)
            }
            7 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_SEVEN)
            }
            8 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_EIGHT)
            }
            9 -> {
                UserInfo.getInstance().SetPayType(PayConfig.PAY_NINE)
            }
        }
        UserInfo.getInstance().MakeOrder()
    }

    // 在需要添加定时任务的地方创建Timer对象
    private var timer: Timer? = null

    /**
     * Builds the qq and wechat contact lines from UserInfo. A state of "1" or "0" shows the
     * contact followed by the matching state text, "3" fills the text but hides the line and its
     * icon, and any other value shows the bare contact. For example, with qq state "1" the text is
     * _usqq plus the qqstate1 text.
     */
    fun SetConnectUs(){
        // An empty qq state triggers GetLoacalStates before branching; the wechat state has no
        // such check and is used as it stands.
        if(UserInfo.getInstance()?._usstateqq== ""){
            UserInfo.getInstance()?.GetLoacalStates()
        }
        UserInfo.getInstance()?._usstateqq?.let { Log.e("SetConnectUs", it) }
        if(UserInfo.getInstance()?._usstateqq== "1"){
            // The state text is set first and then read back, so the final text puts the contact
            // before the state text.
            m_qq?.text = UserInfo.getInstance()
                .GetJsonTxtOrResource("qqstate1", R.string.qqstate1)
            var temp = m_qq?.text.toString()
            m_qq?.text = UserInfo.getInstance()?._usqq + temp
            m_qq?.visibility = View.VISIBLE
            m_qqbk?.visibility = View.VISIBLE
        }else if(UserInfo.getInstance()?._usstateqq== "0"){
            m_qq?.text = UserInfo.getInstance()
                .GetJsonTxtOrResource("qqstate0", R.string.qqstate0)
            var temp = m_qq?.text.toString()
            m_qq?.text = UserInfo.getInstance()?._usqq + temp
            m_qq?.visibility = View.VISIBLE
            m_qqbk?.visibility = View.VISIBLE
        }else if(UserInfo.getInstance()?._usstateqq== "3"){
            // State "3" reuses the qqstate0 text, though the line is hidden.
            m_qq?.text = UserInfo.getInstance()
                .GetJsonTxtOrResource("qqstate0", R.string.qqstate0)
            var temp = m_qq?.text.toString()
            m_qq?.text = UserInfo.getInstance()?._usqq + temp
            m_qq?.visibility = View.INVISIBLE
            m_qqbk?.visibility = View.INVISIBLE
        }else{
            m_qq?.text = UserInfo.getInstance()?._usqq
            m_qq?.visibility = View.VISIBLE
            m_qqbk?.visibility = View.VISIBLE
        }
        // Same branches as qq, keyed on the wechat state; state "3" likewise reuses the wecstate0
        // text.
        if(UserInfo.getInstance()?._usstatewechat== "1"){
            m_wechat?.text =
                UserInfo.getInstance().GetJsonTxtOrResource("wecstate1", R.string.wecstate1)
            var temp = m_wechat?.text.toString()
            m_wechat?.text = UserInfo.getInstance()?._uswechat + temp;
            m_wechat?.visibility = View.VISIBLE
            m_wechatbk?.visibility = View.VISIBLE
        }else if(UserInfo.getInstance()?._usstatewechat== "0"){
            m_wechat?.text =
                UserInfo.getInstance().GetJsonTxtOrResource("wecstate0", R.string.wecstate0)
            var temp = m_wechat?.text.toString()
            m_wechat?.text = UserInfo.getInstance()?._uswechat + temp;
            m_wechat?.visibility = View.VISIBLE
            m_wechatbk?.visibility = View.VISIBLE
        }else if(UserInfo.getInstance()?._usstatewechat== "3"){
            m_wechat?.text =
                UserInfo.getInstance().GetJsonTxtOrResource("wecstate0", R.string.wecstate0)
            var temp = m_wechat?.text.toString()
            m_wechat?.text = UserInfo.getInstance()?._uswechat + temp;
            m_wechat?.visibility = View.INVISIBLE
            m_wechatbk?.visibility = View.INVISIBLE
        }else{
            m_wechat?.text = UserInfo.getInstance()?._uswechat
            m_wechatbk?.visibility = View.VISIBLE
            m_wechat?.visibility = View.VISIBLE
        }

        // With the wechat line hidden, its slot shows the qq contact instead, unless qq is hidden too
        if(m_wechat != null && m_wechat?.visibility != View.VISIBLE && m_qq?.visibility == View.VISIBLE){
            m_qq?.visibility = View.INVISIBLE
            m_qqbk?.visibility = View.INVISIBLE
            m_wechat?.text = UserInfo.getInstance()?._usqq
            m_wechatbk?.visibility = View.VISIBLE
            m_wechat?.visibility = View.VISIBLE
            m_wechatbk?.setImageResource(R.drawable.qq)
        }

    }

    /**
     * Fills the month slot with the "monthly" title, the struck-through old price, and the
     * discounted price after a fixed prefix.
     */
    fun InitOne(shop :ShopPrice){
        m_allzero?.text = UserInfo.getInstance().GetJsonTxtOrResource("monthly",R.string.monthly)
        m_old6?.text = "￥"+shop.oldprice
        m_old6?.visibility = View.VISIBLE
        m_onetitle?.text = "折后 ￥" + shop.price
    }

    /**
     * Same layout as InitOne, applied to the season slot and its m_old5 label.
     */
    fun InitTwo(shop :ShopPrice){
        m_allone?.text = UserInfo.getInstance().GetJsonTxtOrResource("season",R.string.season)
        m_old5?.text = "￥"+shop.oldprice
        m_old5?.visibility = View.VISIBLE
        m_twtitle?.text = "折后 ￥" + shop.price
    }

    /**
     * The day card shows only its current price; its old-price label is hidden and no old price is
     * written to it.
     */
    fun InitDay( shop :ShopPrice){
        m_daytitle?.text =UserInfo.getInstance().GetJsonTxtOrResource("daycard",R.string.daycard)
        m_dayprice?.text = "   ￥" + shop.price
        m_dayold?.visibility = View.INVISIBLE
    }
    /**
     * Year slot: the old price goes to m_yearold, which InitView struck through, and its
     * visibility is left as the layout sets it.
     */
    fun InitYear( shop :ShopPrice){
        m_yeartitle?.text = UserInfo.getInstance().GetJsonTxtOrResource("year",R.string.year)
        m_yearprice?.text = "折后 ￥" + shop.price
        m_yearold?.text = "￥" + shop.oldprice
    }

    /**
     * Only false has an effect, hiding both shop frames; true leaves them as they are.
     */
    fun ShowData(binit : Boolean)
    {
        if (binit == false)  {
            m_fl_shopone?.visibility = View.INVISIBLE
            m_fl_shoptwo?.visibility = View.INVISIBLE
        }
    }

    /**
     * The label becomes the localized VERSION text followed by value. SetConnectUs runs every time
     * the version is set, so the contact lines are rebuilt along with it.
     */
    fun SetVersion(value: String){
        m_version?.text = UserInfo.getInstance().GetJsonTxtOrResource("VERSION",R.string.VERSION)
        m_version?.text = m_version?.text.toString() + value
        SetConnectUs()
    }

    /**
     * Reloads the shop list from UserInfo; the !! throws if GetChargeResourceList returns null. A
     * non-empty list is bound to a fresh adapter and shown in the popup with the first shop frame
     * hidden, and an empty list shows that frame instead. Returns without showing anything if
     * InitView has not yet created the list view and its adapter.
     */
    fun OpenCharUI(){
        val list: ArrayList<ShopPrice> =
            UserInfo.getInstance()?.GetChargeResourceList()!!
        shopnewlist =list
        if (shopnewlist.size > 0)
        {
            if (shoplistView == null) {
                return
            }
            shoplistView?.let {
                if(it.adapter == null)
                {
                    return
                }
            }

            // The old adapter is cleared and notified, then a new adapter is given the new list
            // object, because shopnewlist was just replaced rather than refilled.
            var adp: ShopAdapter = shoplistView?.adapter as ShopAdapter
            adp.clear()
            adp.notifyDataSetChanged()
            adp = ShopAdapter()

            adp.InitData(shopnewlist,mview!!)
            shoplistView!!.setAdapter(adp)
            m_fl_shopone?.visibility = View.INVISIBLE
            shoplistView?.dividerHeight = 45
            ShopShow()
        }
        else
        {
            m_fl_shopone?.visibility = View.VISIBLE
        }
    }

    /**
     * The width follows m_fl_shop, so it is 0 until that view has been laid out. The height of
     * 1100 px and the y offset of 935 px are fixed values, measured from the window's top-left
     * corner because of NO_GRAVITY. A popup still showing from an earlier call is dismissed first.
     */
    private fun ShopShow() {
        shopPopup?.dismiss()
        // A new PopupWindow is built on every call rather than reused.
        shopPopup = PopupWindow(mview, null, R.style.Transparent_Dialog)
        shopPopup!!.width = m_fl_shop!!.width
        shopPopup!!.height = 1100
        shopPopup!!.setContentView(shoplistView)

        // Outside touches do not close it; ShopHide or the keyboard handler does.
        shopPopup!!.isOutsideTouchable = false
        shopPopup!!.showAtLocation(m_fl_shop!!, Gravity.NO_GRAVITY, 0, 935)
        shopPopup!!.setContentView(shoplistView);


    }

    /**
     * Dismisses the current popup if there is one. The field keeps the dismissed window, so
     * handleKeyboardVisibilityChange then sees it as not showing.
     */
    fun ShopHide(){
        if (null != instance ) {
            shopPopup?.dismiss()
        }
    }

    /**
     * For each label, text from UserInfo under the key takes precedence over the built-in string
     * resource.
     */
    fun InitTextShow() {
        if (UserInfo.getInstance().IsHaseTxt("charge")) {
            m_chargetitle?.text = UserInfo.getInstance().GetTxt("charge")
        } else {
            m_chargetitle?.setText(R.string.charge)
        }




        if (UserInfo.getInstance().IsHaseTxt("txt1013")) {
            m_tip?.text = UserInfo.getInstance().GetTxt("txt1013")
        } else {
            m_tip?.setText(R.string.txt1013)
        }
    }

    /**
     * Runs on every global layout of the window. For example, a 2000 px window whose visible frame
     * ends at 1200 leaves 800 px covered, above the 300 px threshold, so the keyboard counts as
     * shown. A frame ending at 1950 leaves 50 px covered, so it counts as hidden.
     */
    private fun handleKeyboardVisibilityChange() {
        // Layout passes on other screens are ignored, so isKeyboardShown only tracks changes made
        // while the charge screen is current.
        if (mview!!.GetCurenType() != ViewType.VIEWTYPE_CHARGE) {
            return;
        }
        val r = Rect()
        val testView = mview!!.window.decorView
        testView.getWindowVisibleDisplayFrame(r) //获取当前界面可视部分
        val screenHeight = mview!!.window.decorView.height
        // The keyboard counts as shown when it covers more than 15% of the window height
        val isKeyboardNowShown =  (screenHeight - r.bottom) > screenHeight * 0.15
        // isKeyboardShown is updated before the popup check, so a flip that happens with no popup
        // open is still recorded and is not handled again later.
        if (isKeyboardNowShown != isKeyboardShown) {
            // Keyboard visibility changed
            isKeyboardShown = isKeyboardNowShown
            // Only a shop popup that is showing is moved; none is opened here.
            if (shopPopup?.isShowing != true) return
            // With the keyboard up, the popup is rebuilt at y 200 instead of 935, so it sits
            // higher while the keyboard covers the lower part of the window.
            if (isKeyboardShown) {
                if (shopPopup  != null) {
                    shopPopup!!.showAtLocation(m_fl_shop!!, Gravity.NO_GRAVITY, 0, 0)
                    shopPopup!!.setContentView(shoplistView);
                }
                // The current popup is closed before a new one is built with the same settings as
                // in ShopShow.
                ShopHide()
                shopPopup = PopupWindow(mview, null, R.style.Transparent_Dialog)
                shopPopup!!.width = m_fl_shop!!.width
                shopPopup!!.height = 1100
                shopPopup!!.setContentView(shoplistView)

                shopPopup!!.isOutsideTouchable = false
                shopPopup!!.showAtLocation(m_fl_shop!!, Gravity.NO_GRAVITY, 0, 200)
                shopPopup!!.setContentView(shoplistView);
            } else {
                // Keyboard is hidden
                ShopHide()
                // With the keyboard gone, the popup is rebuilt at y 935, the same place ShopShow
                // uses.
                shopPopup = PopupWindow(mview, null, R.style.Transparent_Dialog)
                shopPopup!!.width = m_fl_shop!!.width
                shopPopup!!.height = 1100
                shopPopup!!.setContentView(shoplistView)

                shopPopup!!.isOutsideTouchable = false
                shopPopup!!.showAtLocation(m_fl_shop!!, Gravity.NO_GRAVITY, 0, 935)
                shopPopup!!.setContentView(shoplistView);
            }
        }
    }
}
