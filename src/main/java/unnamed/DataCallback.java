/*
 * Callback base with do-nothing hooks; getData returns null unless overridden.
 */
package unnamed;

import java.util.List;

/**
 * 模板参数负责传递数据的数据类型
 */
public abstract class DataCallback<T> {
    public void onData(T result){}
    public void onDone(){}
    public List<T> getData(){
        return null;
    }
    public void onDataList(List<T> dataList){}
}
