/*
 * Configurable description of one form item: descriptive strings, a set of boolean switches and a
 * container index. Every field is behind a getter and setter except the public toastString. Index
 * starts at -1 until setIndex assigns a container, isNeedCount starts true, and the other flags
 * start false. No method reads one flag to change another, so any rule linking collectValue to the
 * other flags must be kept by callers.
 */
package cn.com.nordevo.model;

/**
 * 多个输入框的数据Model,
 *
 */
public class TagModel {
    /**
     * 输入框:String
     * 时间框:date
     * 单选框: radio
     * 日期框:
     * 其他:number
     */
    private String type;
    /**
     * 标题名称，填充显示在界面外面的
     */
    private String name;
    /**
     * These five Strings have no defaults and stay null until their setters run.
     */
    private String event;
    private String datetype;
    private String dictkey;
    private String dictvalue;
    private String valueType;
    /**
     * 具体输入或者选择的内容
     */
    public String toastString = "初始信息~";
    /**
     * 当非空时设置不可用
     */
    private boolean ignoreGone;
    /**
     * 是否参与计算多个条目合计值的开关标签
     */
    private boolean isDepend;
    /**
     * Starts true, unlike every other boolean here, so an item counts unless setNeedCount(false)
     * is called.
     */
    private boolean isNeedCount = true;
    /**
     * 是否是要隐藏的变量，当条件被满足的时候，会被自动隐藏
     */
    private boolean isNeedHide = false;

	/*---------------------------------程序用到的关键字------------------------------------*/
    /**
     * true控件的值不会在数据采集中被获取
     */
    private boolean isViewIgnore = false;
    /**
     * true表示该条目不会参与拼数据的流程。就是说该条目不存在与 List<TagModel> 中
     */
    private boolean isSkip = false;
    /**
     * 当前控件所在的容器的索引
     */
    private int index = -1;
    /**
     * 是否是采集的条目
     * true是必须采集
     * false是不是必须采集
     * 注:当这一条目为true时，isIgnore必须为false
     */
    private boolean collectValue = false;
    /**
     * Defaults to false; only isRequired and setRequired touch it in this class.
     */
    private boolean isRequired = false;

    public boolean isCollectValue() {
        return collectValue;
    }

    public void setCollectValue(boolean collectValue) {
        this.collectValue = collectValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getDictkey() {
        return dictkey;
    }

    public void setDictkey(String dictkey) {
        this.dictkey = dictkey;
    }

    public String getDictvalue() {
        return dictvalue;
    }

    public void setDictvalue(String dictvalue) {
        this.dictvalue = dictvalue;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public boolean isIgnoreGone() {
        return ignoreGone;
    }

    public void setIgnoreGone(boolean ignoreGone) {
        this.ignoreGone = ignoreGone;
    }

    public boolean isDepend() {
        return isDepend;
    }

    /**
     * These setters drop the is prefix (setDepend, setNeedCount, setNeedHide, setViewIgnore,
     * setSkip, setRequired), so bean-style tools see properties named depend, needCount and so on.
     */
    public void setDepend(boolean isDepend) {
        this.isDepend = isDepend;
    }

    public boolean isNeedCount() {
        return isNeedCount;
    }

    public void setNeedCount(boolean isNeedCount) {
        this.isNeedCount = isNeedCount;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Accepts any int without range checks; the initial -1 lies outside valid list indices.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isNeedHide() {
        return isNeedHide;
    }

    public void setNeedHide(boolean isNeedHide) {
        this.isNeedHide = isNeedHide;
    }

    public boolean isViewIgnore() {
        return isViewIgnore;
    }

    public void setViewIgnore(boolean isViewIgnore) {
        this.isViewIgnore = isViewIgnore;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public void setSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }
}
