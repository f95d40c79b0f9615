/*
 * Serializable discover-list entry pairing an int type code with an untyped payload object, which
 * callers must cast according to that type.
 */
package cc.ralnedor.gcw.entity.discover;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现列表项模型
 */
public class DiscoverItem implements Serializable {

    private int type;
    private Object itemObject;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getItemObject() {
        return itemObject;
    }

    public void setItemObject(Object itemObject) {
        this.itemObject = itemObject;
    }

    private ArrayList<Object> itemObjects;
}
