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

    /** The menu category ids that the app asks for. */
    private static final int[] CATEGORY_IDS = {0, 1, 2, 3, 4, 8, 12};

    private final Map<Integer, List<Map<String, Object>>> categories = new LinkedHashMap<>();

    Catalog() {
        for (int categoryId : CATEGORY_IDS) {
            List<Map<String, Object>> brands = new ArrayList<>();
            for (int b = 0; b < BRANDS.length; b++) {
                String[] brand = BRANDS[b];
                String brandId = categoryId + "-" + (b + 1);
                List<Map<String, Object>> models = new ArrayList<>();
                for (int m = 3; m < brand.length; m++) {
                    Map<String, Object> model = new LinkedHashMap<>();
                    model.put("id", brandId + "-" + (m - 2));
                    model.put("name", brand[m]);
                    model.put("brandId", brandId);
                    models.add(model);
                }
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", brandId);
                category.put("name", brand[0]);
                category.put("initial", brand[1]);
                category.put("logoIndex", Integer.parseInt(brand[2]));
                category.put("carModels", models);
                brands.add(category);
            }
            categories.put(categoryId, brands);
        }
    }

    /** The brands of a menu category with their car models, or null for an unknown category. */
    List<Map<String, Object>> category(int id) {
        return categories.get(id);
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
