/*
 * Robolectric tests that drive the real screens end to end: the three home tabs, back handling,
 * saved login and logout, the VIP web page and its script bridge, the Mine tab's server calls, the
 * login form and VIP payment. Network calls go to a MockWebServer, and the main looper is advanced
 * by hand, so throttled clicks and delayed posts run on a known clock.
 */
package com.melmenia.quanfuli

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.constants.BConstants
import com.melmenia.quanfuli.pay.PayStandIn
import com.melmenia.quanfuli.ui.activity.*
import com.melmenia.quanfuli.ui.fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import org.robolectric.shadows.ShadowToast.shownToastCount

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * JUnit builds a new AppTest for each test method, so every test starts its own HomeActivity.
     */
    private val home = start(HomeActivity::class.java)
    private val nav = home.binding

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Index 2 is MineFragment, as the first test checks. The 500 ms idle lets the tab switch
     * settle before the binding is read.
     */
    private fun showMine() = nav.vNavMine.performClick().let { later(); (home.mFragments[2] as MineFragment).binding }

    @Test
    fun startsWithThreeTabsAndTheFirstSelected() {
        assertEquals(listOf(HomeFragment::class, VipFragment::class, MineFragment::class), home.mFragments.map { it::class })
        assertEquals(0 to R.mipmap.ic_nav_home_selected, nav.cvpContent.currentItem to icon(nav.ivNavHome))
    }

    @Test
    fun tappingANavItemSwitchesPageIconsAndColours() {
        nav.vNavMine.performClick()
        assertEquals(2, nav.cvpContent.currentItem)
        // Selecting Mine must swap both icons, colour the selected text main_color2 and the
        // unselected text main_color3.
        assertEquals(R.mipmap.ic_nav_mine_selected to R.mipmap.ic_nav_home_unselect, icon(nav.ivNavMine) to icon(nav.ivNavHome))
        assertEquals(home.getColor(R.color.main_color2) to home.getColor(R.color.main_color3),
            nav.tvNavMine.currentTextColor to nav.tvNavHome.currentTextColor)
    }

    @Test
    fun backSendsHomeToTheBackgroundAndClosesOtherScreens() {
        // HomeActivity is expected to move its task to the back without finishing, while
        // ContractKeFuActivity keeps the default back behaviour and finishes.
        home.onBackPressed()
        assertTrue(shadowOf(home).isTaskMovedToBack && !home.isFinishing)
        val kefu = start(ContractKeFuActivity::class.java)
        assertEquals(kefu.getString(R.string.kefu_contact), kefu.binding.tvContact.text())
        kefu.onBackPressed()
        assertTrue(kefu.isFinishing)
    }

    @Test
    fun savedLoginIsRestoredAtStartAndLogoutClearsIt() {
        SPUtils.getInstance("user").put("userInfo", answer("""{"token":"saved","mobile":"1"}"""), true)
        // Runs the application's onCreate again to replay the restore; the companion flag stops
        // the bus callbacks from being registered a second time.
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals("saved", BaseApplication.getInstance()!!.userInfo!!.token)
        val setting = start(SettingActivity::class.java)
        setting.binding.tvLogout.performClick()
        // Waits for the logout event to reach HomeActivity, which is expected to switch its pager
        // to the Mine tab.
        awaitMain { nav.cvpContent.currentItem == 2 }
        assertTrue(setting.isFinishing && BaseApplication.instance!!.userInfo == null)
        assertEquals("", SPUtils.getInstance("user").getString("userInfo"))
        assertEquals(View.GONE, start(SettingActivity::class.java).binding.tvLogout.visibility)
    }

    @Test
    fun vipTabLoadsItsPageRefreshesAndServesItsScript() {
        logIn(null)
        nav.vNavVip.performClick()
        val page = home.mFragments[1]
        // Detaching and then attaching the page rebuilds its view synchronously, so the binding
        // read next belongs to the fresh view.
        home.supportFragmentManager.run { beginTransaction().detach(page).commitNow(); beginTransaction().attach(page).commitNow() }
        val vip = (page as VipFragment).binding
        val web = shadowOf(vip.wvContent)
        assertEquals("https://vip.example/PrivilegeView", web.lastLoadedUrl)
        vip.wvContent.loadUrl("about:blank")
        // Drives the page callbacks with idle time between them. The page must not reload by
        // itself, so the last URL stays about:blank.
        vip.wvContent.webViewClient.run { onPageStarted(vip.wvContent, "", null); later(2000); onPageFinished(vip.wvContent, ""); later(2000) }
        assertEquals("about:blank", web.lastLoadedUrl)
        // A pull to refresh with no delay must reload the VIP page within two seconds.
        vip.srlVip.autoRefresh(0)
        later(2000)
        assertEquals("https://vip.example/PrivilegeView", web.lastLoadedUrl)
        val script = web.getJavascriptInterface("AndroidWebView") as VipFragment.JsInterface
        // Logged out, the pay call opens login and the shop call opens its link with ACTION_VIEW;
        // once logged in, the pay call opens VipActivity.
        script.toVipPay()
        assertEquals("LoginActivity", started())
        script.toTaoBao("https://shop.example/1")
        assertEquals(Intent.ACTION_VIEW to "https://shop.example/1", nextStarted().run { action to dataString })
        logIn()
        script.toVipPay()
        assertEquals("VipActivity", started())
    }

    @Test
    fun mineTabLoggedOutShowsLoginAndOpensIt() {
        logIn(null)
        val mine = showMine()
        assertEquals("点击/登录" to "普通用户", mine.tvPhone.text() to mine.tvVip.text())
        assertEquals("LoginActivity", opens(mine.tvPhone))
        assertEquals("LoginActivity", opens(mine.lltQycp))
    }

    @Test
    fun mineTabLoggedInAsksTheServerEachTimeItIsShown() {
        logIn()
        // The answers are served in order, one each time the tab is shown: a VIP user, a plain
        // user, then an expired-login error.
        val server = localServer(
            answer("""{"mobile":"13812345678","vipAccount":true}"""),
            answer("""{"mobile":"1234567","vipAccount":false}"""),
            answer("null", "401", "登录已失效")
        )
        val mine = showMine()
        awaitMain { mine.tvVip.text() == "特权用户" }
        // An eleven-digit mobile is masked in the middle, so 13812345678 shows as 138****5678; the
        // seven-digit 1234567 must appear unchanged.
        assertEquals("138****5678" to View.GONE, mine.tvPhone.text() to mine.tvOpenVip.visibility)
        assertEquals("tk", server.takeRequest().getHeader("token"))
        nav.vNavHome.performClick()
        showMine()
        awaitMain { mine.tvVip.text() == "普通用户" }
        assertEquals("1234567" to View.VISIBLE, mine.tvPhone.text() to mine.tvOpenVip.visibility)
        nav.vNavHome.performClick()
        showMine()
        // The 401 answer goes through handleException, and its message becomes the toast.
        awaitMain { getTextOfLatestToast() == "登录已失效" }
    }

    @Test
    fun mineTabLinksOpenTheirScreensAndAFailedCallIsShown() {
        logIn()
        // A server shut down at once leaves the base URL pointing at a closed port. The call
        // fails, reaches onError as ret -1, and must show exactly one toast.
        localServer().shutdown()
        val mine = showMine()
        awaitMain { shownToastCount() == 1 }
        assertEquals("VipActivity", opens(mine.tvOpenVip))
        assertEquals("SettingActivity", opens(mine.lltXtsz))
        assertEquals("ContractKeFuActivity", opens(mine.lltKfbz))
        assertEquals("VipActivity", opens(mine.lltQycp))
    }

    private val login by lazy { start(LoginActivity::class.java) }

    @Test
    fun sendCodeChecksThePhoneThenCountsDown() = with(login.binding) {
        // A second answer is queued for the click made 30.5 s after the first send, which must
        // raise a fourth toast.
        val server = localServer(answer("null"), answer("null"))
        tvCode.performClick()
        assertEquals("手机号码不能为空", getTextOfLatestToast())
        etPhone.setText("1380013800")
        tvCode.performClick() //间隔内的第二次点击被忽略
        assertEquals(1, shownToastCount())
        later()
        tvCode.performClick()
        assertEquals("手机号码格式不正确", getTextOfLatestToast())
        etPhone.setText("13800138000")
        later()
        tvCode.performClick()
        awaitMain { getTextOfLatestToast() == "发送验证码" }
        // The body must be the common parameters from initBodyParam, in insertion order, followed
        // by the mobile.
        assertEquals("""{"agentCode":"cps001","deviceId":"","mobile":"13800138000"}""", server.takeRequest().body.readUtf8())
        later(30_500)
        tvCode.performClick()
        awaitMain { shownToastCount() == 4 }
        later(29_600)
        assertEquals("31s", tvCode.text())
        later(31_000)
        assertEquals("获取验证码", tvCode.text())
    }

    @Test
    fun loginChecksTheFormKeepsTheUserAndSwitchesHome() = with(login.binding) {
        // Asks HomeActivity to show tab 1 after login; the test later checks that the pager landed
        // there.
        home.jumpPage = 1
        val server = localServer(answer("""{"token":"t1","mobile":"13800138000"}"""))
        etPhone.setText("13800138000")
        btnLogin.performClick()
        assertEquals("验证码不能为空", getTextOfLatestToast())
        etCode.setText("123456")
        // Each later() moves past the 500 ms click throttle so that the next click counts.
        later()
        btnLogin.performClick()
        assertEquals("请阅读并同意相关协议", getTextOfLatestToast())
        ivCheck.performClick()
        assertEquals(R.mipmap.ic_checked, shadowOf(ivCheck.drawable).createdFromResId)
        later()
        btnLogin.performClick()
        awaitMain { login.isFinishing }
        assertEquals("登录成功" to 1, getTextOfLatestToast() to nav.cvpContent.currentItem)
        assertEquals("t1", BaseApplication.instance!!.userInfo!!.token)
        assertTrue(SPUtils.getInstance("user").getString("userInfo").contains("t1"))
        assertTrue(server.takeRequest().body.readUtf8().endsWith(""""mobile":"13800138000","verifyCode":"123456","type":1}"""))
    }

    @Test
    fun agreementsOpenInTheWebPageWithTheirTitle() {
        login.binding.tvPrivacyProtocol.performClick()
        // Starts the page from the intent that login sent, so the title and URL come from that
        // intent's extras.
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, nextStarted()).setup().get()
        assertEquals("隐私协议", page.binding.tvTitle.text())
        assertEquals(BConstants.PRIVACY_PROTOCOL, shadowOf(page.binding.wvContent).lastLoadedUrl)
        page.binding.tvBack.performClick()
        login.binding.ivBack.performClick()
        assertTrue(page.isFinishing && login.isFinishing)
    }

    @Test
    fun openingVipOrdersWithTheTokenAndShowsThePaymentAnswer() {
        logIn()
        val server = localServer(answer("""{"orderInfo":"o1"}"""), answer("""{"orderInfo":"o2"}"""))
        val vip = start(VipActivity::class.java)
        vip.binding.btnPay.performClick()
        awaitMain { getTextOfLatestToast() == "支付未完成" }
        assertEquals(BConstants.URL.PAY2 to "tk", server.takeRequest().run { path to getHeader("token") })
        PayStandIn.answerPaid(true)
        later()
        vip.binding.btnPay.performClick()
        awaitMain { vip.isFinishing }
        // PayStandIn is an object whose flag outlives this test, so the flag is set back before
        // the test ends.
        PayStandIn.answerPaid(false)
        assertEquals("开通成功", getTextOfLatestToast())
    }
}
