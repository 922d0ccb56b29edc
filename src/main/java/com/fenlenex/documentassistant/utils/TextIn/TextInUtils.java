/*
 * Turns a JSON recognition result into DistinguishResultData. Plain-text blocks seen before the
 * first table become the header, and the line with the largest box among them becomes the title.
 * Plain-text blocks after it become the footer, and only the first table's cells are kept.
 * makeBeanTextIn groups cells by starting row, then rankIndexTextIn turns those groups into
 * per-row lists of cell indexes that also carry cells spanning down from earlier rows.
 * ReAdaptTableRecyclerBean then evens out the width weights so every row sums to the same total,
 * and it needs the index lists, so the three must run in that order.
 */
package com.fenlenex.documentassistant.utils.TextIn;

import android.graphics.Point;
import android.util.Log;

import com.fenlenex.documentassistant.bean.DistinguishResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextInUtils {

    /**
     * Returns null when "code" is not 200 or when no table cells were found, while malformed JSON
     * ends in a thrown exception. The "result" field is read as a string and parsed a second time.
     */
    public static DistinguishResultData textIn2Rst(String reultString) throws Exception {
        JSONObject docJson = new JSONObject(reultString);
        if (docJson.getInt("code") != 200) {
            return null;
        }
        JSONObject result = new JSONObject(docJson.getString("result"));
        JSONArray tables = result.getJSONArray("tables");
        JSONArray cellArr = null;
        // maxarea and title are only updated while no table has been seen, so the title always
        // comes from a header line.
        double maxarea = 0;
        String title = "";
        int imgWidth = 0;
        int imgHeight = 0;
        List<DistinguishResultData.SpecificData> list = new ArrayList<>();
        List<DistinguishResultData.SpecificData> footer = new ArrayList<>();
        for (int j = 0; j < tables.length(); j++) {
            JSONObject table = tables.getJSONObject(j);
            if (table.getString("type").trim().equals("plain")) {
                JSONArray lines = table.getJSONArray("lines");
                if (cellArr == null) {
                    for (int k = 0; k < lines.length(); k++) {
                        JSONObject data = lines.getJSONObject(k);
                        // The pairs at position indexes 0–1 and 4–5 are taken as opposite corners,
                        // so the area is box width times height. For example, corners (10,20) and
                        // (110,50) give 100*30 = 3000.
                        Point p1 = new Point(data.getJSONArray("position").getInt(0), data.getJSONArray("position").getInt(1));
                        Point p2 = new Point(data.getJSONArray("position").getInt(4), data.getJSONArray("position").getInt(5));
                        double area = Math.abs(p1.x - p2.x) * Math.abs(p1.y - p2.y);
                        if (area > maxarea) {
                            title = data.getString("text");
                            maxarea = area;
                        }
                        // Blank lines are left out of the header but can still become the title,
                        // because the area test runs first.
                        if (!data.getString("text").trim().equals(""))
                            list.add(new DistinguishResultData.SpecificData(data.getString("text"), 0, 0));
                    }
                } else {
                    for (int k = 0; k < lines.length(); k++) {
                        JSONObject data = lines.getJSONObject(k);
                        Point p1 = new Point(data.getJSONArray("position").getInt(0), data.getJSONArray("position").getInt(1));
                        Point p2 = new Point(data.getJSONArray("position").getInt(4), data.getJSONArray("position").getInt(5));
                        if (!data.getString("text").trim().equals(""))
                            footer.add(new DistinguishResultData.SpecificData(data.getString("text"), 0, 0));
                    }
                }
            } else {
                // Any block whose type is not "plain" is treated as a table. Only the first one is
                // parsed, and a second one stops the loop, so plain blocks after it never reach
                // the footer.
                if (cellArr == null) {
                    cellArr = new JSONArray(table.getString("table_cells"));
                    // Width is position index 2 minus 0 and height is index 7 minus 1. Their float
                    // ratio becomes the aspect value, for example 800/400 = 2.0, and a height of 0
                    // gives Infinity or NaN.
                    imgWidth = table.getJSONArray("position").getInt(2) - table.getJSONArray("position").getInt(0);
                    imgHeight = table.getJSONArray("position").getInt(7) - table.getJSONArray("position").getInt(1);
                } else {
                    break;
                }
            }
        }
        if (cellArr != null && cellArr.length() > 0) {
            List<List<RecyclerViewBean>> beanList = makeBeanTextIn(cellArr);
            List<List<Integer>> indexList = rankIndexTextIn(beanList);
            beanList = ReAdaptTableRecyclerBean(indexList, beanList);
            HashMap<Integer, DistinguishResultData.SpecificData> rstList = new HashMap();
            List<DistinguishResultData.SpecificData> lst = new ArrayList<>();
            // When every cell was placed in a group, flattening in group order keeps the source
            // order, so the key k in rstList equals the cell index that indexList refers to.
            for (int i = 0; i < beanList.size(); i++) {
                List<RecyclerViewBean> beanList2 = beanList.get(i);
                for (int j = 0; j < beanList2.size(); j++) {
                    RecyclerViewBean bean = beanList2.get(j);
                    lst.add(new DistinguishResultData.SpecificData(bean.getContents().replace("\n", ""), bean.getWidthWeight(), bean.getHeightWeight()));
                }
            }
            for (int k = 0; k < lst.size(); k++) {
                rstList.put(k, lst.get(k));
            }
            DistinguishResultData distinguishResultData = new DistinguishResultData(title.trim(), imgWidth * 1.0f / imgHeight, indexList, rstList);
            distinguishResultData.setHeader(list);
            distinguishResultData.setFooter(footer);
            return distinguishResultData;
        } else {
            return null;
        }
    }

    /**
     * Builds one bean per cell with pt1 = (start_col, start_row) and pt2 = (end_col+1, end_row+1).
     * The width weight is the column span, for example start_col 1 and end_col 2 give 2, and the
     * height weight is the row span. Cells must arrive sorted by start_row with no gaps. A cell
     * starting neither in the current row nor the next one joins no group, and if the first cell
     * starts at row 1 an empty group is added for row 0.
     */
    private static List<List<RecyclerViewBean>> makeBeanTextIn(JSONArray cellArr) throws Exception {
        List<RecyclerViewBean> beans = new ArrayList<>();
        List<List<RecyclerViewBean>> beanList = new ArrayList<>();
        int line = 0;
        for (int i = 0; i < cellArr.length(); i++) {
            JSONObject cell = cellArr.getJSONObject(i);
            RecyclerViewBean tableBean = new RecyclerViewBean(new Point[]{new Point(cell.getInt("start_col"), cell.getInt("start_row")), new Point(cell.getInt("end_col") + 1, cell.getInt("end_row") + 1)}, cell.getInt("start_row"), cell.getInt("end_row") + 1, cell.getInt("end_col") + 1 - cell.getInt("start_col"), cell.getInt("end_row") + 1 - cell.getInt("start_row"));
            tableBean.setIndex(i);
            tableBean.setContents(cell.getString("text"));
            if (tableBean.getMinLine() == line) {
                beans.add(tableBean);
                Log.e("ssss", "add___cell,index====" + tableBean.getIndex());
            } else if (tableBean.getMinLine() == (line + 1)) {
                // The current row's group is closed only when a cell of the next row appears.
                beanList.add(beans);
                Log.e("ssss", "add___list,count===" + (line+1)+",size==="+beans.size());
                line++;
                beans = new ArrayList<>();
                beans.add(tableBean);
            }
            // After the last cell the open group is added, whichever branch ran before.
            if (i == (cellArr.length() - 1)) {
                beanList.add(beans);
            }
        }
        // The loop below only logs each group's cell indexes and does not change the result.
        Log.e("beanList---size", beanList.size() + "");
        for (int i = 0; i < beanList.size(); i++) {
            List<RecyclerViewBean> list = beanList.get(i);
            String index = "";
            for (int j = 0; j < list.size(); j++) {
                index += list.get(j).getIndex() + "   ";
            }
            Log.e("index", index);
        }
        return beanList;
    }

    /**
     * Changes width weights in place through cellList, a flat list addressed by cell index. This
     * only lines up when the numbers in indexList equal positions in the flattened beanList.
     */
    private static List<List<RecyclerViewBean>> ReAdaptTableRecyclerBean(List<List<Integer>> indexList, List<List<RecyclerViewBean>> beanList) {
        List<RecyclerViewBean> cellList = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            for (int j = 0; j < beanList.get(i).size(); j++) {
                cellList.add(beanList.get(i).get(j));
            }
        }
        //加权比例对齐
        for (int i = 0; i < indexList.size() - 1; i++) {
            List<Integer> lineFront = indexList.get(i);
            List<Integer> lineBehind = indexList.get(i + 1);
            double weight1 = 0;
            for (int j = 0; j < lineFront.size(); j++) {
                weight1 += cellList.get(lineFront.get(j)).getWidthWeight();
                double weight2 = 0;
                for (int z = 0; z < lineBehind.size(); z++) {
                    weight2 += cellList.get(lineBehind.get(z)).getWidthWeight();
                    if (weight1 == weight2) {
                        break;
                    } else if (Math.abs(weight1 - weight2) < 1) {
                        RecyclerViewBean bean = cellList.get(lineBehind.get(z));
                        if (weight1 > weight2) {
                            double differ = weight1 - weight2;
                            bean.setWidthWeight(bean.getWidthWeight() + differ);
                        } else {
                            double differ = weight2 - weight1;
                            bean.setWidthWeight(bean.getWidthWeight() - differ);
                        }
                        break;
                    } else if (weight2 > weight1 + 1) {
                        break;
                    }
                }
            }
        }
        // maxWidth is the largest row sum after alignment, measured over the indexList rows, which
        // include cells spanning down from earlier rows.
        double maxWidth = 0;
        for (int i = 0; i < indexList.size(); i++) {
            List<Integer> lineList = indexList.get(i);
            double width = 0;
            for (int j = 0; j < lineList.size(); j++) {
                width += cellList.get(lineList.get(j)).getWidthWeight();
            }
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        // A row's shortfall is measured on indexList row i and added to the last cell of beanList
        // group i. For example, with maxWidth 5 a row summing to 4 has its last cell widened by 1.
        for (int i = 0; i < indexList.size(); i++) {
            List<Integer> lineList = indexList.get(i);
            double width = 0;
            for (int j = 0; j < lineList.size(); j++) {
                width += cellList.get(lineList.get(j)).getWidthWeight();
            }
            if (maxWidth != width) {
                if (beanList.get(i).size() > 0) {
                    double value = beanList.get(i).get(beanList.get(i).size() - 1).getWidthWeight();
                    beanList.get(i).get(beanList.get(i).size() - 1).setWidthWeight(value + maxWidth - width);
                }
            }
        }
        return beanList;
    }

    /**
     * For each row group, lists the indexes of all cells that occupy that row. These are the row's
     * own cells plus cells carried from earlier rows whose maxLine lies beyond it. A carried cell
     * is inserted before the first cell with a larger starting column, or appended if none exists.
     * For example, a cell at column 0 spanning rows 0–1 appears in row 0's list and again at the
     * front of row 1's list.
     */
    private static List<List<Integer>> rankIndexTextIn(List<List<RecyclerViewBean>> beanList) {
        List<List<Integer>> indexList = new ArrayList<>();
        int line = 0;
        List<RecyclerViewBean> temporary = new ArrayList<>();
        while (line < beanList.size()) {
            List<Integer> innerList = new ArrayList<>();
            List<RecyclerViewBean> beans = beanList.get(line);
            List<RecyclerViewBean> list = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                list.add(beans.get(i));
            }
            // line is raised before the span test, so maxLine > line means the cell still covers
            // the next row. For example, while handling row 0, line becomes 1 and a cell with
            // maxLine 2 is carried.
            line += 1;
            if (temporary.size() > 0) {
                for (int j = 0; j < temporary.size(); j++) {
                    RecyclerViewBean bean = temporary.get(j);
                    boolean add = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (bean.getPt1().x < list.get(i).getPt1().x) {
                            add = true;
                            list.add(i, bean);
                            break;
                        }
                    }
                    if (!add) {
                        list.add(bean);
                    }
                }
            }
            // temporary is refilled from the merged list, so a carried cell passes on again for as
            // many rows as it spans.
            temporary.clear();
            for (int z = 0; z < list.size(); z++) {
                RecyclerViewBean bean = list.get(z);
                if (bean.getMaxLine() > line) {
                    temporary.add(bean);
                }
            }
            for (int z = 0; z < list.size(); z++) {
                innerList.add(list.get(z).getIndex());
            }
            // Rows that end up with no cells are left out, so indexList can be shorter than
            // beanList.
            if (innerList.size() > 0) indexList.add(innerList);
        }

        return indexList;
    }
}
