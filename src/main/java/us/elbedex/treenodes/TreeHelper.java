package us.elbedex.treenodes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeHelper
{

    private static final String TAG = "helper";
    /**
     * icons that indicate whether a node is expanded or not,
     * set them with {@link TreeHelper#setDrawables(int, int)}
     */
    private static int isExpdrawable;
    /**
     * These are static, so every adapter shares them and the icons from the last constructed
     * adapter win.
     */
    private static int isColdrawable;

    public static void setDrawables(int isExpDrawable, int isColDrawable) {
        isExpdrawable = isExpDrawable;
        isColdrawable = isColDrawable;
    }

    /**
     * get the visible nodes (roots and nodes whose parent is expanded) from all nodes
     *
     * @param n all nodes in the tree
     */
    public static List<Node> filterVisibleNode(List<Node> n) {
        List<Node> tmp = new ArrayList<>();
        for (Node node : n) {
            // Icons are refreshed here because expand states may have changed since the last pass.
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                tmp.add(node);
            }
        }
        return tmp;
    }

    /**
     * add node to nodes
     *
     * @param nodes         the node return by {@link TreeHelper#convertData2Node(List)}
     * @param node
     * @param defExpandLeve the level of nodes that you want default expand
     * @param currentLevel  use it for recusion :-)
     */

    public static void addNode(List<Node> nodes, Node node, int defExpandLeve, int currentLevel) {
        // Pre-order traversal adds each parent before its children, which gives the display order.
        nodes.add(node);

        // getSortedNodes starts roots at level -1. With defExpandLeve 0, roots (-1) and their
        // children (0) expand, but grandchildren (1) stay collapsed. This only ever sets true and
        // never collapses a node.
        if (defExpandLeve >= currentLevel) {
            node.setExpand(true);
        }

        if (node.isLeaf())
            return;
        else {
            for (int i = 0; i < node.getChildren().size(); i++) {
                addNode(nodes, node.getChildren().get(i), defExpandLeve,
                        currentLevel + 1);
            }
        }
    }


    /**
     * get the root nodes from the node list
     * @param list
     * @return
     */
    public static List<Node> getRootNodes(List<Node> list) {
        List<Node> roots = new ArrayList<>();
        for (Node node : list) {
            if (node.isRoot())
                roots.add(node);
        }
        return roots;
    }

    /**
     * convert data to Node type
     *
     * @param list datalist
     * @param <T>  date element
     * @return
     * @throws IllegalAccessException
     */
    public static <T> List<Node> convertData2Node(List<T> list)
            throws IllegalAccessException {

        List<Node> nodes = new ArrayList<>();
        Node node = null;
        for (T data : list) {
            String id = null;
            String pId = null;
            String label = null;
            Class<?> cls = data.getClass();
            Field[] fields = cls.getDeclaredFields();
            // Only fields declared on the data's own class are scanned, not inherited ones.
            // Annotated fields must hold Strings or the cast throws, and a missing annotation
            // leaves its value null.
            for (Field field : fields) {
                if (field.getAnnotation(TreeNodeId.class) != null) {
                    field.setAccessible(true);
                    id = (String) field.get(data);
                }
                if (field.getAnnotation(TreeNodePid.class) != null) {
                    field.setAccessible(true);
                    pId = (String) field.get(data);
                }
                if (field.getAnnotation(TreeNodeLabel.class) != null) {
                    field.setAccessible(true);
                    label = (String) field.get(data);
                }
                if (id != null && pId != null && label != null) {
                    break;
                }
            }
            node = new Node(id, pId, label);
            nodes.add(node);
        }

        // Each pair is checked once, in both directions, so links form whatever the input order. A
        // null id or pId throws here. With duplicate ids, a child joins every match's children,
        // but its parent is the last match.
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);

                if (n.getId().equals(m.getpId())) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (n.getpId().equals(m.getId())) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }

        // No expand state is set yet, so every parent gets the collapsed icon at this point.
        for (Node n : nodes) {
            setNodeIcon(n);
        }
        return nodes;

    }

    public static <T> List<Node> getSortedNodes(List<T> data, int defaultExpandLeve)
            throws IllegalAccessException
    {
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes= convertData2Node(data);
        //get root node
        List<Node> rootNodes = getRootNodes(nodes);
        for(Node node:rootNodes)
        {
            //get all children belong node
            addNode(result,node,defaultExpandLeve,-1);
        }
        return result;
    }
    /**
     * set the node icon,if it's open,use expanddraw,and vice versa
     * @param node
     */
    public static void setNodeIcon(Node node) {
        if (node.getChildren().size() > 0 && node.isExpand()) {
            node.setIcon(isExpdrawable);
        } else if (node.getChildren().size() > 0 && !node.isExpand()) {
            node.setIcon(isColdrawable);
        } else
            node.setIcon(-1);
    }


}
