/*
 * Feeds TextInUtils.textIn2Rst one recognition response: a plain block above a bordered table and
 * one below it. It then checks the title, the table's ratio, the header and footer lines, the cell
 * indices per row and each cell's span weights.
 */
package com.fenlenex.documentassistant.utils;

import static org.junit.Assert.assertEquals;

import com.fenlenex.documentassistant.bean.DistinguishResultData;
import com.fenlenex.documentassistant.utils.TextIn.TextInUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A table-recognition response (header line, table, footer) turned into rows. */
@RunWith(RobolectricTestRunner.class)
public class TextInUtilsTest {

    @Test
    public void headerTableAndFooterGiveTheRows() throws Exception {
        String response = "{'code':200,'result':{'tables':["
                + "{'type':'plain','lines':[{'text':'No. 7','position':[10,5,60,5,60,20,10,20]},"
                + "{'text':'Monthly report','position':[100,0,400,0,400,40,100,40]}]},"
                + "{'type':'table_with_line','position':[0,50,400,50,400,250,0,250],'table_cells':["
                + "{'start_row':0,'end_row':0,'start_col':0,'end_col':1,'text':'Costs'},"
                + "{'start_row':0,'end_row':1,'start_col':2,'end_col':2,'text':'Sum'},"
                + "{'start_row':1,'end_row':1,'start_col':0,'end_col':0,'text':'12'},"
                + "{'start_row':1,'end_row':1,'start_col':1,'end_col':1,'text':'3\\n0'},"
                + "{'start_row':2,'end_row':2,'start_col':0,'end_col':0,'text':'Total'},"
                + "{'start_row':2,'end_row':2,'start_col':1,'end_col':2,'text':'42'}]},"
                + "{'type':'plain','lines':[{'text':'Signed','position':[0,260,80,260,80,280,0,280]}]}]}}";
        DistinguishResultData result = TextInUtils.textIn2Rst(response);

        assertEquals("Monthly report", result.getTitle());
        // Ratio 2 matches the table's box: width 400 - 0 = 400 over height 250 - 50 = 200.
        assertEquals(2f, result.getRatio(), 0);
        // Both lines of the block above the table land in the header, and the block below lands in
        // the footer.
        assertEquals("[No. 7, Monthly report]", texts(result.getHeader()));
        assertEquals("[Signed]", texts(result.getFooter()));
        // Row 0 holds cells 0 and 1; row 1 holds 2 and 3 and again 1, since Sum spans rows 0 to 1;
        // row 2 holds 4 and 5.
        assertEquals("[[0, 1], [2, 3, 1], [4, 5]]", result.getIndexList().toString());
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            DistinguishResultData.SpecificData cell = result.getCells().get(i);
            // Weights are spans: Costs covers columns 0 to 1, so its width is 2.0; Sum covers rows
            // 0 to 1, so its height is 2.0.
            cells.add(cell.getText() + " " + cell.getWidthWeight() + "x" + cell.getHeightWeight());
        }
        // The cell text 3\n0 comes out as 30, with the line break removed.
        assertEquals("[Costs 2.0x1.0, Sum 1.0x2.0, 12 1.0x1.0, 30 1.0x1.0, Total 1.0x1.0, 42 2.0x1.0]", cells.toString());
    }

    private static String texts(List<DistinguishResultData.SpecificData> lines) {
        List<String> out = new ArrayList<>();
        for (DistinguishResultData.SpecificData line : lines) {
            out.add(line.getText());
        }
        return out.toString();
    }
}
