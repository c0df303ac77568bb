package us.elbedex.treelistview.bean;

import java.util.List;

/**
 * 树形列表数据
 */
public class JsonBean {
    /**
     * data stays null when absent. The getter returns the held list itself.
     */
    private List<TestBean> data;

    public List<TestBean> getData() {
        return data;
    }
}
