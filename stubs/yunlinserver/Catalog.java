/*
 * Part of the server stand-in: the data that the server serves to every user (the menus of the
 * categories with their car models), held in memory.
 */
package yunlinserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalog {
    /** Brand name, its index letter, the logo number and its car models. */
    private static final String[][] BRANDS = {
            {"奥迪", "A", "1", "A4L", "A6L", "Q5"},
            {"宝马", "B", "2", "3系", "5系", "X5"},
            {"奔驰", "B", "3", "C级", "E级"},
            {"大众", "D", "4", "帕萨特", "迈腾", "途观"},
            {"丰田", "F", "5", "凯美瑞", "卡罗拉"},
            {"本田", "B", "6", "雅阁", "思域"},
            {"日产", "R", "7", "天籁", "轩逸"},
            {"现代", "X", "8", "索纳塔", "途胜"},
    };

    /** PIN menus: name, index letter, logo number, type (1 calculation, 2 search), hidden on phones. */
    private static final String[][] PIN_MENUS = {
            {"大众防盗PIN", "D", "4", "1", "false"},
            {"本田防盗PIN", "B", "6", "1", "false"},
            {"丰田智能钥匙", "F", "5", "2", "false"},
            {"奥迪电脑版", "A", "1", "1", "true"},
    };

    /** The list behind demand/menu/vin: the PIN search platforms. */
    static final int PIN_SEARCH_PLATFORMS = 100;

    /** The menu categories that the app asks for: the id, then the brands (indexes into BRANDS) it lists. */
    private static final int[][] CATEGORIES = {
            {0, 0, 1, 2, 3, 4, 5, 6, 7}, // keys
            {1, 0, 1, 2, 3},             // instruments
            {2, 3, 4, 5, 6},             // maintenance
            {3, 0, 3, 4, 5},             // timing
            {4, 1, 2, 6, 7},             // service reset
            {8, 0, 1, 2, 3, 4, 5, 6, 7}, // manuals
            {12, 3, 4, 5},               // pin connectors
            {PIN_SEARCH_PLATFORMS, 3, 4, 5, 6},
    };

    /** The kinds of help that a demand asks for: id, name and the id of its group ("0" for a group). */
    private static final String[][] DEMAND_CATEGORIES = {
            {"1", "仪表维修", "0"}, {"3", "PIN码查询", "0"},
            {"11", "仪表", "1"}, {"12", "防盗盒", "1"}, {"13", "发动机电脑", "1"},
            {"31", "钥匙匹配", "3"}, {"32", "防盗PIN", "3"},
    };

    private final Map<Integer, List<Map<String, Object>>> categories = new LinkedHashMap<>();
    private final List<Map<String, Object>> pinMenus = new ArrayList<>();

    Catalog() {
        for (int[] listed : CATEGORIES) {
            int categoryId = listed[0];
            List<Map<String, Object>> brands = new ArrayList<>();
            for (int i = 1; i < listed.length; i++) {
                int b = listed[i];
                String[] brand = BRANDS[b];
                String brandId = categoryId + "-" + (b + 1);
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", brandId);
                category.put("name", brand[0]);
                category.put("initial", brand[1]);
                category.put("logoIndex", Integer.parseInt(brand[2]));
                category.put("carModels", models(brandId, brand));
                brands.add(category);
            }
            categories.put(categoryId, brands);
        }
        for (int i = 0; i < PIN_MENUS.length; i++) {
            String[] m = PIN_MENUS[i];
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("id", "pin-" + (i + 1));
            menu.put("name", m[0]);
            menu.put("initial", m[1]);
            menu.put("logoIndex", Integer.parseInt(m[2]));
            menu.put("type", Integer.parseInt(m[3]));
            menu.put("mobileHide", Boolean.parseBoolean(m[4]));
            for (String[] brand : BRANDS) {
                if (brand[2].equals(m[2])) {
                    menu.put("carModels", models((String) menu.get("id"), brand));
                }
            }
            List<Map<String, Object>> fields = new ArrayList<>();
            fields.add(field("vin", "车架号", 17));
            fields.add(field("code", "防盗码", 8));
            menu.put("fields", fields);
            pinMenus.add(menu);
        }
    }

    /** The car models of a brand as one menu entry lists them, with ids under the entry's id. */
    private static List<Map<String, Object>> models(String parentId, String[] brand) {
        List<Map<String, Object>> models = new ArrayList<>();
        for (int m = 3; m < brand.length; m++) {
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("id", parentId + "-" + (m - 2));
            model.put("name", brand[m]);
            model.put("brandId", parentId);
            models.add(model);
        }
        return models;
    }

    private static Map<String, Object> field(String key, String name, int maxLength) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("key", key);
        field.put("name", name);
        field.put("max_length", maxLength);
        return field;
    }

    /** The kinds of help in a group. */
    List<Map<String, Object>> demandCategories(String parentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : DEMAND_CATEGORIES) {
            if (c[2].equals(parentId)) {
                list.add(demandCategory(c[0]));
            }
        }
        return list;
    }

    /** A kind of help by its id, or null. */
    Map<String, Object> demandCategory(String id) {
        for (String[] c : DEMAND_CATEGORIES) {
            if (c[0].equals(id)) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", c[0]);
                category.put("name", c[1]);
                category.put("parentId", c[2]);
                return category;
            }
        }
        return null;
    }

    List<Map<String, Object>> pinMenus() {
        return pinMenus;
    }

    Map<String, Object> pinMenu(String id) {
        for (Map<String, Object> menu : pinMenus) {
            if (menu.get("id").equals(id)) {
                return menu;
            }
        }
        return null;
    }

    /**
     * The PIN of a VIN and a security code: 17 VIN characters (no I, O or Q) and 4 to 8 hex
     * digits, folded into four decimal digits; null when the inputs are not of that form.
     */
    static String pin(String vin, String code) {
        if (vin == null || code == null || !vin.matches("[A-HJ-NPR-Z0-9]{17}") || !code.matches("[0-9A-Fa-f]{4,8}")) {
            return null;
        }
        long acc = Long.parseLong(code, 16);
        for (char c : vin.toCharArray()) {
            acc = (acc * 31 + c) % 1000003;
        }
        return String.format("%04d", acc % 10000);
    }

    /** The brands of a menu category with their car models, or null for an unknown category. */
    List<Map<String, Object>> category(int id) {
        return categories.get(id);
    }

    /** A brand of a menu category by its id. */
    Map<String, Object> brand(String brandId) {
        for (List<Map<String, Object>> brands : categories.values()) {
            for (Map<String, Object> brand : brands) {
                if (brand.get("id").equals(brandId)) {
                    return brand;
                }
            }
        }
        return null;
    }

    /** A car model by its id, with the brand's id and name. */
    Map<String, Object> carModel(String modelId) {
        for (List<Map<String, Object>> brands : categories.values()) {
            for (Map<String, Object> brand : brands) {
                for (Map<String, Object> model : (List<Map<String, Object>>) brand.get("carModels")) {
                    if (model.get("id").equals(modelId)) {
                        Map<String, Object> found = new LinkedHashMap<>(model);
                        found.put("brandName", brand.get("name"));
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
