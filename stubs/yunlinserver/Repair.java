/*
 * Part of the server stand-in: repair data. The manual tree of each car model and its pages
 * (small PNG and PDF files made here), fault-code and VIN look-ups answered as HTML from the
 * tables below, and the upkeep (maintenance, timing, service reset) records, paged.
 */
package yunlinserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Repair {
    /** The manual sections of each menu category: the category id, then each section and its manuals. */
    private static final String[][][] SECTIONS = {
            {{"0"}, {"钥匙匹配", "遥控钥匙", "智能钥匙"}, {"防盗系统", "防盗盒", "发动机电脑"}},
            {{"1"}, {"仪表", "仪表数据", "里程调校"}},
            {{"8"}, {"发动机", "点火系统", "燃油系统"}, {"车身电器", "防盗系统", "中控门锁"}},
            {{"12"}, {"针脚定义", "发动机电脑针脚", "变速箱电脑针脚"}},
    };

    /** Per upkeep category (2 maintenance, 3 timing, 4 service reset): its type and what a record tells. */
    private static final String[][] UPKEEP = {
            {"2", "常规保养", "<p>按保养周期更换机油、机油滤清器与火花塞。</p>"},
            {"3", "正时", "<p>正时标记：曲轴皮带轮缺口对准机体标记，凸轮轴链轮标记朝上。</p>"},
            {"4", "保养灯归零", "<p>点火开关置于ON，按住仪表复位键约10秒，直到保养提示消失。</p>"},
    };

    /** Per engine: the oil it takes and the spark plug interval. */
    private static final String[][] ENGINES = {
            {"1.4T", "4.0升 5W-30", "每30000公里更换"},
            {"1.8T", "4.6升 5W-40", "每40000公里更换"},
            {"2.0T", "5.2升 5W-40", "每40000公里更换"},
    };

    private static final String[][] FAULT_CODES = {
            {"P0001", "燃油量调节器控制电路开路"},
            {"P0002", "燃油量调节器控制电路范围/性能"},
            {"P0012", "A凸轮轴位置正时过度延迟（第1排）"},
            {"P0017", "曲轴位置与凸轮轴位置不相关"},
            {"P0019", "曲轴位置与凸轮轴位置不相关（第2排）"},
            {"P0032", "加热型氧传感器加热器控制电路高（第1排传感器1）"},
            {"P0102", "空气流量传感器电路输入低"},
            {"P0301", "检测到1号气缸缺火"},
            {"P0302", "检测到2号气缸缺火"},
            {"P0311", "检测到11号气缸缺火"},
    };

    /** World manufacturer identifiers: the first three characters of a VIN. */
    private static final String[][] MANUFACTURERS = {
            {"LHG", "广汽本田"}, {"LFV", "一汽-大众"}, {"LSV", "上汽大众"}, {"WVW", "大众（德国）"},
            {"WAU", "奥迪（德国）"}, {"WBA", "宝马（德国）"}, {"WDD", "梅赛德斯-奔驰（德国）"},
            {"LVG", "广汽丰田"}, {"LGB", "东风日产"}, {"LBE", "北京现代"},
    };

    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

    private final Catalog catalog;

    Repair(Catalog catalog) {
        this.catalog = catalog;
    }

    /** The manual tree of a car model: sections, each with manuals whose children are pages. */
    List<Map<String, Object>> manualTree(String modelId, String categoryId) {
        Map<String, Object> model = catalog.carModel(modelId);
        if (model == null) {
            return null;
        }
        String base = modelId + "~" + categoryId;
        List<Map<String, Object>> tree = new ArrayList<>();
        String[][] sections = SECTIONS[2];
        for (String[][] category : SECTIONS) {
            if (category[0][0].equals(categoryId)) {
                sections = category;
            }
        }
        for (int s = 1; s < sections.length; s++) {
            List<Map<String, Object>> manuals = new ArrayList<>();
            for (int m = 1; m < sections[s].length; m++) {
                String manualId = base + "~" + s + "~" + m;
                List<Map<String, Object>> pages = new ArrayList<>();
                pages.add(node(manualId + "~1.png", sections[s][m] + " 第1页", true, null));
                pages.add(node(manualId + "~2.pdf", sections[s][m] + " 第2页", true, null));
                manuals.add(node(manualId, model.get("name") + " " + sections[s][m], true, pages));
            }
            tree.add(node(base + "~" + s, sections[s][0], false, manuals));
        }
        return tree;
    }

    private static Map<String, Object> node(String id, String name, boolean leaf, List<Map<String, Object>> children) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", id);
        node.put("name", name);
        node.put("leaf", leaf);
        node.put("children", children == null ? new ArrayList<>() : children);
        return node;
    }

    /** A page of a manual: a PDF or a PNG by the page id's ending, or null for an unknown id. */
    byte[] page(String id) {
        if (id.endsWith(".pdf")) {
            return pdf(id.substring(0, id.length() - 4));
        }
        if (id.endsWith(".png")) {
            int hash = id.hashCode();
            return png(64, 48, (hash >> 16) & 0xFF, (hash >> 8) & 0xFF, hash & 0xFF);
        }
        return null;
    }

    /** The description of a fault code as an HTML page, or null when the table lacks it. */
    String faultCode(String code) {
        for (String[] row : FAULT_CODES) {
            if (row[0].equalsIgnoreCase(code)) {
                return html("故障码 " + row[0], "<p>" + row[1] + "</p>");
            }
        }
        return null;
    }

    /** What a VIN says: manufacturer, model year and serial, or null when it can't be read. */
    String vin(String vin) {
        if (vin == null || !vin.toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}")) {
            return null;
        }
        vin = vin.toUpperCase();
        String maker = null;
        for (String[] row : MANUFACTURERS) {
            if (vin.startsWith(row[0])) {
                maker = row[1];
            }
        }
        int year = YEAR_CODES.indexOf(vin.charAt(9));
        if (maker == null || year < 0) {
            return null;
        }
        return html("车架号 " + vin, "<table border=\"1\"><tr><td>制造商</td><td>" + maker + "</td></tr>"
                + "<tr><td>车型年份</td><td>" + (2010 + year) + "</td></tr>"
                + "<tr><td>装配厂</td><td>" + vin.charAt(10) + "</td></tr>"
                + "<tr><td>生产序号</td><td>" + vin.substring(11) + "</td></tr></table>");
    }

    /** The upkeep records of a brand in one category, paged from page 1. */
    Map<String, Object> upkeepPage(String brandId, String categoryId, int page, int size) {
        return YunlinServer.page(upkeeps(brandId, categoryId), page, size);
    }

    private static String[] upkeep(String categoryId) {
        for (String[] u : UPKEEP) {
            if (u[0].equals(categoryId)) {
                return u;
            }
        }
        return UPKEEP[0];
    }

    /** Every car model of the brand in three engines and two gearboxes: 2 to 3 models, 12 to 18 rows. */
    private List<Map<String, Object>> upkeeps(String brandId, String categoryId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> brand = catalog.brand(brandId);
        if (brand == null) {
            return rows;
        }
        String[] gearboxes = {"6速手动", "7速双离合"};
        String[] kind = upkeep(categoryId);
        for (Map<String, Object> model : (List<Map<String, Object>>) brand.get("carModels")) {
            for (int e = 0; e < ENGINES.length; e++) {
                for (int g = 0; g < gearboxes.length; g++) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    String id = model.get("id") + "~" + categoryId + "~" + e + "~" + g;
                    row.put("id", id);
                    row.put("brandName", brand.get("name"));
                    row.put("modelName", model.get("name"));
                    row.put("engineModel", ENGINES[e][0]);
                    row.put("displacement", ENGINES[e][0].substring(0, 3) + "L");
                    row.put("gearBoxModel", gearboxes[g]);
                    row.put("yearStart", 2012 + e);
                    row.put("yearEnd", 2018 + e);
                    row.put("type", kind[1]);
                    row.put("content", html(model.get("name") + " " + ENGINES[e][0] + " " + kind[1], kind[2]));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The maintenance parameters of one upkeep record (its engine), each with its HTML. */
    List<Map<String, Object>> upkeepInfo(String id) {
        String[] parts = id.split("~");
        if (parts.length < 4 || catalog.carModel(parts[0]) == null || !parts[2].matches("[0-2]")) {
            return null;
        }
        String[] engine = ENGINES[Integer.parseInt(parts[2])];
        String[][] params = {{"机油", engine[1]}, {"机油滤清器", "每10000公里更换"}, {"火花塞", engine[2]}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] p : params) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", p[0]);
            item.put("content", html(p[0], "<p>" + p[1] + "</p>"));
            list.add(item);
        }
        return list;
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** A one-page PDF that writes the text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 50 780 Td (" + text.replaceAll("[^A-Za-z0-9 ~.-]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, int r, int g, int b) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        return Png.encode(width, height, true, raw.toByteArray());
    }
}
