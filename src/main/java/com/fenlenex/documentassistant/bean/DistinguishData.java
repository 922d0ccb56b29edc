/*
 * Table-recognition response model. It holds the page size and orientation and a list of blocks,
 * which are either tables or plain text blocks. Each table carries its text lines, row and column
 * sizes and its cells.
 */
package com.fenlenex.documentassistant.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格识别结果：页面宽高、是否竖版，以及识别出的表格（table_with_line）和文字块（plain）
 */
public class DistinguishData {

    private int width;
    private int height;
    private boolean vertical;
    /**
     * Starts as an empty list.
     */
    private List<Table> tables = new ArrayList<>();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVertical() {
        return vertical;
    }

    public List<Table> getTables() {
        return tables;
    }

    /**
     * 只取表格，不含文字块，用于模板匹配
     */
    public List<Table> getOnlyTables() {
        // Returns a new list each time, in the original order. Blocks whose type is null are kept,
        // because only the exact value "plain" is filtered out. Example: types [table_with_line,
        // plain, null] give the first and third blocks.
        List<Table> onlyTables = new ArrayList<>();
        for (Table table : tables) {
            if (!"plain".equals(table.getType())) {
                onlyTables.add(table);
            }
        }
        return onlyTables;
    }

    /**
     * One recognised block. Plain blocks carry lines, and table blocks carry row and column
     * counts, their sizes and the cells.
     */
    public static class Table {
        private String type;
        private List<Integer> position;
        private List<Line> lines;
        private int table_rows;
        private int table_cols;
        /**
         * Per-row heights and per-column widths; their counts are expected to match table_rows and
         * table_cols.
         */
        private List<Integer> height_of_rows;
        private List<Integer> width_of_cols;
        private List<TableCell> table_cells;

        public String getType() {
            return type;
        }

        public List<Integer> getPosition() {
            return position;
        }

        public List<Line> getLines() {
            return lines;
        }

        public int getTable_rows() {
            return table_rows;
        }

        public int getTable_cols() {
            return table_cols;
        }

        public List<Integer> getHeight_of_rows() {
            return height_of_rows;
        }

        public List<Integer> getWidth_of_cols() {
            return width_of_cols;
        }

        public List<TableCell> getTable_cells() {
            return table_cells;
        }
    }

    /**
     * 文字行，position 为四个角的坐标
     */
    public static class Line {
        private String text;
        private List<Integer> position;

        public String getText() {
            return text;
        }

        public List<Integer> getPosition() {
            return position;
        }
    }

    /**
     * 单元格，结束行列包含在内
     */
    public static class TableCell {
        /**
         * Because the end values are inclusive, a cell spans end_row - start_row + 1 rows. For
         * example, rows 1 to 2 cover two rows.
         */
        private int start_row;
        private int end_row;
        private int start_col;
        private int end_col;
        private String text;

        public int getStart_row() {
            return start_row;
        }

        public int getEnd_row() {
            return end_row;
        }

        public int getStart_col() {
            return start_col;
        }

        public int getEnd_col() {
            return end_col;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
