/*
 * Checks editing the rules list of a saved custom template. The test copies the server's expense
 * template into a custom slot and adds a second calculation rule to its rules.dat by cloning the
 * first. It then opens the template's preview through home and the template list. In the rules
 * list it opens the clone's detail, edits its formula, deletes the other rule, saves, and reads
 * rules.dat back to see that only the edited clone remains.
 */
package com.fenlenex.documentassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.bean.RulesData;
import com.fenlenex.documentassistant.module.template.activity.HorzontialDistinguishTemplateActivity;
import com.fenlenex.documentassistant.module.template.activity.HorzontialRulesDetailActivity;
import com.fenlenex.documentassistant.module.template.activity.LocalTemplateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ReplacementServer;

/** Job 14: a custom template's rules list: a rule's detail, its formula edited, another rule deleted, and the template saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateRulesTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void aRuleIsEditedAnotherDeletedAndTheTemplateKeepsIt() throws Exception {
        // the server's expense form as a custom template, with its sum and a custom formula
        File template = new File(driver.app.getExternalFilesDir("template"), "自定义模板/1/报销单");
        // FileUtils.copy must report success, or the test stops here.
        assertTrue(FileUtils.copy(new File(ReplacementServer.defaultDataDir(), "templates/财务报表/expense"), template));
        File rulesFile = new File(template, "rules.dat");
        RulesData rules = GsonUtils.fromJson(FileIOUtils.readFile2String(rulesFile), RulesData.class);
        // The JSON round trip makes an independent copy, so the name, type and formula set next
        // change only the clone.
        RulesData.CalculateRule custom = GsonUtils.fromJson(GsonUtils.toJson(rules.getCalculateRules().get(0)), RulesData.CalculateRule.class);
        custom.setName("差额");
        // Type 4 is a custom formula, which the detail screen shows as 自定义公式(数字).
        custom.setType(4);
        custom.setCmd("data[0] - data[1]");
        rules.getCalculateRules().add(custom);
        FileIOUtils.writeFileFromString(rulesFile, GsonUtils.toJson(rules));

        driver.start(new Intent(driver.app, MainActivity.class));
        driver.click("iv_template");
        LocalTemplateTest.tapRow(driver, "rlv_menu", "自定义模板");
        LocalTemplateTest.tapRow(driver, "rlv_data", "报销单");
        driver.click("tv_preview");
        assertTrue(driver.top() instanceof HorzontialDistinguishTemplateActivity);
        // The expense table's preview lays out 24 views in rl_content.
        assertEquals(24, ((ViewGroup) driver.find("rl_content")).getChildCount());

        driver.click("ll_cal_rule");
        driver.click("tv_show");
        LocalTemplateTest.tapRow(driver, "rlv_data", "差额");
        driver.click("tv_preview");
        assertTrue(driver.top() instanceof HorzontialRulesDetailActivity);
        // The detail text is the formula kind, a line break, then the formula.
        assertEquals("自定义公式(数字)：\ndata[0] - data[1]", driver.<TextView>find("tv_desc").getText().toString());
        driver.click("tv_edit");
        driver.type("et_content", "data[0] * 2");
        driver.click("btn_save");
        driver.screenshot("rules_detail");
        driver.click("iv_back");

        // After 金额合计 is deleted and confirmed, the list must no longer show it.
        LocalTemplateTest.tapRow(driver, "rlv_data", "金额合计");
        driver.click("tv_delete");
        driver.click("btn_positive");
        assertTrue(LocalTemplateTest.findText(driver.find("rlv_data"), "金额合计") == null);
        driver.click("iv_back");
        // btn_save writes rules.dat and returns to the template list.
        driver.click("btn_save");
        assertTrue(driver.top() instanceof LocalTemplateActivity);

        RulesData saved = GsonUtils.fromJson(FileIOUtils.readFile2String(rulesFile), RulesData.class);
        // One calculation rule is left: 差额, with the formula edited on the detail screen.
        assertEquals(1, saved.getCalculateRules().size());
        assertEquals("差额", saved.getCalculateRules().get(0).getName());
        assertEquals("data[0] * 2", saved.getCalculateRules().get(0).getCmd());
    }
}
