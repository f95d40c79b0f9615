/*
 * Describes one visual effect choice as a Serializable bean: server-side data such as flag, name,
 * image and URLs, and a local drawable resource id, type and selection state. The two- and
 * three-argument constructors build local entries from a name and drawable id. The no-argument
 * constructor leaves every field at its Java default for setters to fill.
 */
package cc.ralnedor.gcw.entity.capture;

import java.io.Serializable;

public class FxItem implements Serializable {
    private int id;
    private String fxFlag;
    private String fxName;
    private String fxImg;
    private int useCount;
    private int sortNumber;
    private String fxUrl;
    private String fxAuthUrl;
    private int fxDrawableId;
    private int isSelected;
    /**
     * Explicitly 0 at construction; only setStatus changes it.
     */
    private int status = 0;
    private int type;

    public  FxItem(){}

    /**
     * Sets only the name and drawable id; type stays 0, strings stay null and status stays 0.
     */
    public  FxItem(String fxName,int fxDrawableId){
        this.fxName  = fxName;
        this.fxDrawableId = fxDrawableId;
    }

    /**
     * Of the shown members, only this constructor ever sets type, so an item made any other way
     * reports type 0.
     */
    public  FxItem(String fxName,int fxDrawableId,int type){
        this.fxName  = fxName;
        this.fxDrawableId = fxDrawableId;
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }
    public String getFxFlag() {
        return fxFlag;
    }

    public void setFxFlag(String fxFlag) {
        this.fxFlag = fxFlag;
    }

    public String getFxName() {
        return fxName;
    }

    public void setFxName(String fxName) {
        this.fxName = fxName;
    }

    /**
     * An alias of getFxName that returns the same field.
     */
    public String getName() {
        return fxName;
    }

    public String getFxImg() {
        return fxImg;
    }

    public void setFxImg(String fxImg) {
        this.fxImg = fxImg;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getFxUrl() {
        return fxUrl;
    }

    public void setFxUrl(String fxUrl) {
        this.fxUrl = fxUrl;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * setIsSelected, setSelected and setSelectState all write isSelected, so a value set through
     * any of them is what getIsSelected returns.
     */
    public void setSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelectState(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getFxDrawableId() {
        return fxDrawableId;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFxAuthUrl() {
        return fxAuthUrl;
    }

    public void setFxAuthUrl(String fxAuthUrl) {
        this.fxAuthUrl = fxAuthUrl;
    }

    public int getId() {
        return id;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getSortNumber() {
        return sortNumber;
    }
}
