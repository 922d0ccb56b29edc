/*
 * Local replacement of the app's unreachable backend: table recognition (/distinguish/index). The
 * OCR service the backend called can't be had, so this finds the ruled grid of the uploaded image
 * itself (long runs of dark pixels) and reads the text with Debian's tesseract (package
 * tesseract-ocr; chi_sim+eng when chi_sim is installed), answering the app's DistinguishData: the
 * grid first, then the text lines outside it as a plain block, as the template data.dat files are.
 */
package server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.ReplacementServer.Part;
import server.ReplacementServer.Reply;
import server.ReplacementServer.User;

final class RecognitionApi {

    static final long OCR_TIMEOUT_SECONDS = 60;
    /**
     * Debian's tesseract models misread small text (decimal points above all), so the image is
     * scaled until the ink of a cell is about TEXT_HEIGHT px high (by at most 4, and to at most
     * MAX_OCR_PIXELS) and binarised at OCR_THRESHOLD: values tried on drawn tables of digits,
     * words and Chinese with 14 to 40 px fonts.
     */
    static final double TEXT_HEIGHT = 36, MAX_OCR_PIXELS = 16e6;
    static final int OCR_THRESHOLD = 170;
    private static String langs;

    /** Serialised as the app's bean/DistinguishData (nulls are left out). */
    static class DistinguishData {
        int width, height;
        boolean vertical;
        List<Table> tables = new ArrayList<>();
    }

    static class Table {
        String type;
        int[] position;
        Integer table_rows, table_cols;
        int[] height_of_rows, width_of_cols;
        List<Cell> table_cells;
        List<Line> lines;
    }

    static class Cell {
        int start_row, end_row, start_col, end_col;
        String text = "";
    }

    static class Line {
        String text = "";
        int[] position;
    }

    /** A rule: c0..c1 across it (y of a horizontal one), from..to along it. */
    private static class Seg {
        final boolean horizontal;
        int c0, c1, from, to;

        Seg(boolean horizontal, int c, int from, int to) {
            this.horizontal = horizontal;
            this.c0 = this.c1 = c;
            this.from = from;
            this.to = to;
        }

        int mid() {
            return (c0 + c1) / 2;
        }
    }

    private RecognitionApi() {
    }

    static void register(ReplacementServer s) {
        s.api("/distinguish/index", r -> {
            User user = s.user(r);
            Part file = r.part("file");
            if (file == null) {
                throw ReplacementServer.refused("请上传图片");
            }
            DistinguishData data = recognise(file.bytes);
            // used AFTER the work: only a successful recognition costs one (a photo without a
            // table or a failed OCR must not, and nothing could give an early take back);
            // useCount is synchronized and refuses at zero, so parallel requests can't overdraw
            s.useCount(user, r.intParam("type", 2));
            return Reply.ok(data);
        });
    }

    static DistinguishData recognise(byte[] image) throws IOException, InterruptedException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) {
            throw ReplacementServer.refused("图片无法读取，请重新拍摄");
        }
        int w = img.getWidth(), h = img.getHeight();
        boolean[] dark = binarise(img);
        List<Seg> grid = largestGrid(segments(dark, w, h, true), segments(dark, w, h, false));
        int[] ys = lines(grid, true), xs = lines(grid, false);
        if (ys.length < 2 || xs.length < 2) {
            throw ReplacementServer.refused("未识别到表格，请重新拍摄");
        }
        int rows = ys.length - 1, cols = xs.length - 1;
        DistinguishData data = new DistinguishData();
        data.width = w;
        data.height = h;
        data.vertical = h > w;
        Table table = new Table();
        table.type = "table_with_line";
        table.position = box(xs[0], ys[0], xs[cols], ys[rows]);
        table.table_rows = rows;
        table.table_cols = cols;
        table.height_of_rows = new int[rows];
        table.width_of_cols = new int[cols];
        for (int i = 0; i < rows; i++) {
            table.height_of_rows[i] = ys[i + 1] - ys[i];
        }
        for (int i = 0; i < cols; i++) {
            table.width_of_cols[i] = xs[i + 1] - xs[i];
        }
        table.table_cells = cells(grid, ys, xs);
        data.tables.add(table);

        // whiten the rules so that tesseract reads only the text, then put each word where its
        // centre is: in a cell, or in a plain line (tesseract's block/paragraph/line)
        for (Seg g : grid) {
            for (int a = Math.max(0, g.from - 2); a <= g.to + 2 && a < (g.horizontal ? w : h); a++) {
                for (int c = Math.max(0, g.c0 - 3); c <= g.c1 + 3 && c < (g.horizontal ? h : w); c++) {
                    img.setRGB(g.horizontal ? a : c, g.horizontal ? c : a, 0xFFFFFF);
                    dark[g.horizontal ? c * w + a : a * w + c] = false;
                }
            }
        }
        int ink = inkHeight(dark, w, table.table_cells, ys, xs);
        double scale = ink == 0 ? 1 : Math.max(1, Math.min(Math.min(4, TEXT_HEIGHT / ink), Math.sqrt(MAX_OCR_PIXELS / w / h)));
        Map<String, Line> plain = new LinkedHashMap<>();
        for (String[] word : ocr(img, scale)) {
            int left = Integer.parseInt(word[6]), top = Integer.parseInt(word[7]);
            int right = left + Integer.parseInt(word[8]), bottom = top + Integer.parseInt(word[9]);
            int cx = (left + right) / 2, cy = (top + bottom) / 2;
            Cell cell = null;
            for (Cell c : table.table_cells) {
                if (cx >= xs[c.start_col] && cx < xs[c.end_col + 1] && cy >= ys[c.start_row] && cy < ys[c.end_row + 1]) {
                    cell = c;
                }
            }
            if (cell != null) {
                cell.text = join(cell.text, word[11]);
            } else {
                Line line = plain.computeIfAbsent(word[2] + "/" + word[3] + "/" + word[4], k -> new Line());
                line.text = join(line.text, word[11]);
                line.position = line.position == null ? box(left, top, right, bottom)
                        : box(Math.min(left, line.position[0]), Math.min(top, line.position[1]),
                        Math.max(right, line.position[2]), Math.max(bottom, line.position[5]));
            }
        }
        for (Cell c : table.table_cells) {
            // tesseract often reads a decimal point as a comma; a thousands comma has 3 digits after it
            c.text = c.text.replaceAll("(\\d),(\\d{1,2})(?!\\d)", "$1.$2");
        }
        if (!plain.isEmpty()) {
            Table lines = new Table();
            lines.type = "plain";
            lines.lines = new ArrayList<>(plain.values());
            data.tables.add(lines);
        }
        return data;
    }

    private static int[] box(int left, int top, int right, int bottom) {
        return new int[]{left, top, right, top, right, bottom, left, bottom};
    }

    /** Words joined with a space, but none between two CJK characters nor before a '.' or ','. */
    private static String join(String text, String word) {
        char last = text.isEmpty() ? ' ' : text.charAt(text.length() - 1), first = word.charAt(0);
        boolean tight = text.isEmpty() || (cjk(last) && cjk(first)) || first == '.' || first == ',';
        return text + (tight ? "" : " ") + word;
    }

    private static boolean cjk(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN || (c >= 0x3000 && c <= 0x303F) || (c >= 0xFF00 && c <= 0xFFEF);
    }

    private static int grey(int rgb) {
        return (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
    }

    /** Dark pixels: grey below Otsu's threshold (the one that best splits ink from paper). */
    private static boolean[] binarise(BufferedImage img) {
        int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        int[] histogram = new int[256];
        long sum = 0, sumBelow = 0, below = 0;
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = grey(rgb[i]);
            histogram[rgb[i]]++;
            sum += rgb[i];
        }
        double best = -1;
        int threshold = 128;
        for (int t = 0; t < 255; t++) {
            below += histogram[t];
            sumBelow += (long) t * histogram[t];
            long above = rgb.length - below;
            double diff = below == 0 || above == 0 ? 0 : (double) sumBelow / below - (double) (sum - sumBelow) / above;
            if ((double) below * above * diff * diff > best) {
                best = (double) below * above * diff * diff;
                threshold = t + 1;
            }
        }
        boolean[] dark = new boolean[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            dark[i] = rgb[i] < threshold;
        }
        return dark;
    }

    /**
     * Runs of dark pixels (gaps up to 3 px bridged) at least 1/20 of the image's smaller side long,
     * joined with overlapping runs of the next rows (or columns); blobs thicker than 1/5 of their
     * length are dropped.
     */
    private static List<Seg> segments(boolean[] dark, int w, int h, boolean horizontal) {
        int across = horizontal ? h : w, along = horizontal ? w : h;
        int minLength = Math.max(20, Math.min(w, h) / 20);
        List<Seg> done = new ArrayList<>(), open = new ArrayList<>();
        for (int c = 0; c < across; c++) {
            List<Seg> next = new ArrayList<>();
            int start = -1, lastDark = -10;
            for (int a = 0; a <= along; a++) {
                if (a < along && dark[horizontal ? c * w + a : a * w + c]) {
                    start = a - lastDark > 4 ? a : start;
                    lastDark = a;
                } else if (start >= 0 && a - lastDark > 4) {
                    if (lastDark - start + 1 >= minLength) {
                        Seg run = new Seg(horizontal, c, start, lastDark);
                        for (Seg s : open) {
                            if (s.c1 == c - 1 && s.from <= run.to && run.from <= s.to) {
                                s.c1 = c;
                                s.from = Math.min(s.from, run.from);
                                s.to = Math.max(s.to, run.to);
                                run = s;
                                break;
                            }
                        }
                        next.add(run);
                    }
                    start = -1;
                }
            }
            open.removeAll(next);
            done.addAll(open);
            open = next;
        }
        done.addAll(open);
        done.removeIf(s -> (s.c1 - s.c0 + 1) * 5 > s.to - s.from + 1);
        return done;
    }

    private static boolean crosses(Seg hor, Seg ver) {
        int tol = 4 + Math.max(hor.c1 - hor.c0, ver.c1 - ver.c0);
        return ver.mid() >= hor.from - tol && ver.mid() <= hor.to + tol && hor.mid() >= ver.from - tol && hor.mid() <= ver.to + tol;
    }

    /**
     * The rules of the largest (by area) connected set of crossing rules; a rule of a grid crosses
     * at least two others, so strokes of text and stray lines fall out.
     */
    private static List<Seg> largestGrid(List<Seg> hors, List<Seg> vers) {
        List<Seg> all = new ArrayList<>(hors);
        all.addAll(vers);
        int[] group = new int[all.size()], crossings = new int[all.size()];
        for (int i = 0; i < group.length; i++) {
            group[i] = i;
        }
        for (int i = 0; i < hors.size(); i++) {
            for (int j = hors.size(); j < all.size(); j++) {
                if (crosses(all.get(i), all.get(j))) {
                    crossings[i]++;
                    crossings[j]++;
                    group[find(group, i)] = find(group, j);
                }
            }
        }
        Map<Integer, List<Seg>> groups = new LinkedHashMap<>();
        Map<Integer, int[]> bounds = new LinkedHashMap<>();
        for (int i = 0; i < group.length; i++) {
            if (crossings[i] >= 2) {
                Seg s = all.get(i);
                groups.computeIfAbsent(find(group, i), k -> new ArrayList<>()).add(s);
                int[] b = bounds.computeIfAbsent(find(group, i), k -> new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0});
                b[0] = Math.min(b[0], s.horizontal ? s.from : s.c0);
                b[1] = Math.min(b[1], s.horizontal ? s.c0 : s.from);
                b[2] = Math.max(b[2], s.horizontal ? s.to : s.c1);
                b[3] = Math.max(b[3], s.horizontal ? s.c1 : s.to);
            }
        }
        List<Seg> best = new ArrayList<>();
        long bestArea = 0;
        for (Map.Entry<Integer, int[]> e : bounds.entrySet()) {
            int[] b = e.getValue();
            if ((long) (b[2] - b[0]) * (b[3] - b[1]) > bestArea) {
                bestArea = (long) (b[2] - b[0]) * (b[3] - b[1]);
                best = groups.get(e.getKey());
            }
        }
        return best;
    }

    private static int find(int[] group, int i) {
        while (group[i] != i) {
            i = group[i] = group[group[i]];
        }
        return i;
    }

    /** The positions of the rules of one direction, in order; pieces of one rule are averaged. */
    private static int[] lines(List<Seg> grid, boolean horizontal) {
        List<Seg> segs = new ArrayList<>();
        for (Seg s : grid) {
            if (s.horizontal == horizontal) {
                segs.add(s);
            }
        }
        segs.sort(Comparator.comparingInt(Seg::mid));
        List<Integer> lines = new ArrayList<>();
        long sum = 0;
        int count = 0;
        for (int i = 0; i < segs.size(); i++) {
            sum += segs.get(i).mid();
            count++;
            Seg s = segs.get(i);
            if (i + 1 == segs.size() || segs.get(i + 1).mid() - s.mid() > 3 + s.c1 - s.c0) {
                lines.add((int) (sum / count));
                sum = count = 0;
            }
        }
        return lines.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Whether the rules of one direction at {@code at} cover 3/4 of {@code from..to}. */
    private static boolean ruled(List<Seg> grid, boolean horizontal, int at, int from, int to) {
        boolean[] covered = new boolean[Math.max(0, to - from)];
        int n = 0;
        for (Seg s : grid) {
            if (s.horizontal == horizontal && Math.abs(s.mid() - at) <= 3 + s.c1 - s.c0) {
                for (int a = Math.max(from, s.from); a <= Math.min(to - 1, s.to); a++) {
                    n += covered[a - from] ? 0 : 1;
                    covered[a - from] = true;
                }
            }
        }
        return n * 4 >= covered.length * 3;
    }

    /** The cells, row-major; neighbours without a rule between them are one cell. */
    private static List<Cell> cells(List<Seg> grid, int[] ys, int[] xs) {
        int rows = ys.length - 1, cols = xs.length - 1;
        int[] group = new int[rows * cols];
        for (int i = 0; i < group.length; i++) {
            group[i] = i;
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (c + 1 < cols && !ruled(grid, false, xs[c + 1], ys[r], ys[r + 1])) {
                    group[find(group, r * cols + c)] = find(group, r * cols + c + 1);
                }
                if (r + 1 < rows && !ruled(grid, true, ys[r + 1], xs[c], xs[c + 1])) {
                    group[find(group, r * cols + c)] = find(group, (r + 1) * cols + c);
                }
            }
        }
        List<Cell> cells = new ArrayList<>();
        boolean[] used = new boolean[group.length];
        for (int i = 0; i < group.length; i++) {
            if (!used[i]) {
                Cell cell = new Cell();
                cell.start_row = rows;
                cell.start_col = cols;
                for (int j = 0; j < group.length; j++) {
                    if (find(group, j) == find(group, i)) {
                        cell.start_row = Math.min(cell.start_row, j / cols);
                        cell.end_row = Math.max(cell.end_row, j / cols);
                        cell.start_col = Math.min(cell.start_col, j % cols);
                        cell.end_col = Math.max(cell.end_col, j % cols);
                    }
                }
                for (int r = cell.start_row; r <= cell.end_row; r++) {
                    Arrays.fill(used, r * cols + cell.start_col, r * cols + cell.end_col + 1, true);
                }
                cells.add(cell);
            }
        }
        cells.sort(Comparator.<Cell>comparingInt(c -> c.start_row).thenComparingInt(c -> c.start_col));
        return cells;
    }

    /** The median height of the ink in the cells that have some (0 if none has). */
    private static int inkHeight(boolean[] dark, int w, List<Cell> cells, int[] ys, int[] xs) {
        List<Integer> heights = new ArrayList<>();
        for (Cell c : cells) {
            int first = -1, last = -1;
            for (int y = ys[c.start_row] + 4; y < ys[c.end_row + 1] - 4; y++) {
                for (int x = xs[c.start_col] + 4; x < xs[c.end_col + 1] - 4; x++) {
                    if (dark[y * w + x]) {
                        first = first < 0 ? y : first;
                        last = y;
                        break;
                    }
                }
            }
            if (first >= 0) {
                heights.add(last - first + 1);
            }
        }
        Collections.sort(heights);
        return heights.isEmpty() ? 0 : heights.get(heights.size() / 2);
    }

    /**
     * tesseract's words (TSV rows of level 5; boxes in image pixels), read in ONE run (page mode
     * 6: a block of text lines) of the image scaled by {@code scale} and binarised.
     */
    private static List<String[]> ocr(BufferedImage img, double scale) throws IOException, InterruptedException {
        int sw = (int) (img.getWidth() * scale), sh = (int) (img.getHeight() * scale);
        BufferedImage scaled = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(img, 0, 0, sw, sh, null);
        g.dispose();
        BufferedImage bw = new BufferedImage(sw, sh, BufferedImage.TYPE_BYTE_BINARY);
        int[] rgb = new int[sw], row = new int[sw];
        for (int y = 0; y < sh; y++) {
            scaled.getRGB(0, y, sw, 1, rgb, 0, sw);
            for (int x = 0; x < sw; x++) {
                row[x] = grey(rgb[x]) < OCR_THRESHOLD ? 0 : 1;
            }
            bw.getRaster().setSamples(0, y, sw, 1, 0, row);
        }
        Path dir = Files.createTempDirectory("recognition");
        try {
            File png = dir.resolve("img.png").toFile();
            ImageIO.write(bw, "png", png);
            ProcessBuilder builder = new ProcessBuilder("tesseract", png.getPath(), dir.resolve("out").toString(),
                    "-l", langs(), "--psm", "6", "tsv").redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile());
            builder.environment().put("OMP_THREAD_LIMIT", "1");  // no slower on one page; leaves a core free
            Process p = builder.start();
            if (!p.waitFor(OCR_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                p.destroyForcibly().waitFor();
                throw ReplacementServer.refused("识别超时，请重试");
            }
            File tsv = dir.resolve("out.tsv").toFile();
            if (p.exitValue() != 0 || !tsv.isFile()) {
                throw ReplacementServer.refused("识别失败，请重试");
            }
            List<String[]> words = new ArrayList<>();
            for (String line : Files.readAllLines(tsv.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                // a lone mark read with low confidence is a speck, or the ghost of a whitened rule
                if (f.length == 12 && f[0].equals("5") && !f[11].trim().isEmpty()
                        && (f[11].matches(".*[\\p{L}\\p{N}].*") || Double.parseDouble(f[10]) >= 50)) {
                    f[11] = f[11].trim();
                    for (int i = 6; i < 10; i++) {
                        f[i] = String.valueOf(Math.round(Integer.parseInt(f[i]) / scale));
                    }
                    words.add(f);
                }
            }
            return words;
        } finally {
            for (File f : dir.toFile().listFiles()) {
                f.delete();
            }
            Files.delete(dir);
        }
    }

    /** chi_sim+eng when tesseract has chi_sim, else eng (asked once). */
    private static synchronized String langs() throws IOException, InterruptedException {
        if (langs == null) {
            Process p = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
            String list = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            langs = Arrays.asList(list.split("\\s+")).contains("chi_sim") ? "chi_sim+eng" : "eng";
        }
        return langs;
    }
}
