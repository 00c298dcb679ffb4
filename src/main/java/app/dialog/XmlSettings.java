/*
 * Reads an XML document from app-private storage, falling back to a bundled asset of the same
 * name, keeps the raw text in xml, and walks it with a pull parser. A start tag followed directly
 * by text becomes a trimmed key/value entry in values. One tag name is skipped, and another opens
 * an item block whose child tags fill one Item that is appended to items when the block's end tag
 * is reached. findItemById and getItemCount then query that list. load never clears values or
 * items, so repeated calls add more items and overwrite values with the same key.
 */
package app.dialog;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.strings.StringDecoder;
import app.strings.StringTable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML配置与物品列表的解析
 */
public class XmlSettings {
  /**
   *  解析后的配置
   */
  public HashMap<String,String> values = new HashMap<String,String>();
  /**
   *  解析后获取的Item
   */
  public List<Item> items = new ArrayList<Item>();
  /**
   * 原始XML字符串内容
   */
  public String xml = null;
  
  /**
   * Item类，表示一个物品
   * Name：      物品的名称
   * Id:         物品的ID
   * Label:      物品的标签
   * Weight：    物品的权重
   * Count:      物品的数量
   */
  public static class Item {
    /**
     * Name and label default to empty strings, and id, count and weight to zero; any child tag
     * missing from an item block leaves its default.
     */
    public String name = "";
    public int id;
    public int count;
    public String label = "";
    public float weight = 0f;
    /**
     * 获取ID
     */
    public int getId() {
      return id;
    }
    /**
     * 获取名称
     */
    public String getName() {
      return name;
    }
    /**
     * 获取数量
     */
    public int getCount() {
      return count;
    }
    
    public void setId(int id) {
      this.id = id;
    }
    public void setName(String name) {
      this.name = name;
    }
    public void setLabel(String label) {
      this.label = label;
    }
    
    public void setWeight(float weight){
      this.weight = weight;
    }
    public void setCount(int count){
      this.count = count;
    }
    public String getLabel(){
      return this.label;
    }
    /**
     * 描述函数
     */
    public String describe() {
      // Joins decoded text fragments with id, count, name, label and weight, in that order, into
      // one line.
      return StringTable.decode(new byte[]{}, 117)+id+StringDecoder.decode(new byte[]{}, 117)+count+StringDecoder.decode(new byte[]{}, 97)+name+StringDecoder.decode(new byte[]{}, 48)+label+StringTable.decode(new byte[]{}, 50)+weight+StringTable.decode(new byte[]{}, 176);
    }
  }
  
  /**
   * 寻找Item
   * @param itemId
   */
  public Item findItemById(int itemId) { 
    // Scans in load order and skips null entries, so with duplicate ids the earliest loaded item
    // wins; null if nothing matches or the list is empty.
    for(Item it:items) {
      if(null==it) continue;
      if(it.getId()==itemId) return it; 
    }
    return null;
  }
  
  /**
   * 读取文件内容，失败时从assets读取
   * @param fileName
   */
  public final String readFile(Context context, String fileName) {
    try{
      // Any IOException here, including a missing file, falls through to the assets lookup under
      // the same name.
      FileInputStream in = context.openFileInput(fileName);
        // The buffer is sized from available() and filled by a single read, then decoded with the
        // platform default charset.
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        return(new String(data));
    } catch(IOException e) {
        try{
            InputStream in = context.getAssets()
                .open(fileName);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            return(new String(data));
        } catch(IOException e1) {
          // Both sources failed, and load treats the null as nothing to parse.
          e1.printStackTrace();
          return null;
        }
    }
  }
  /**
   * 解析XML
   * @param fileName
   */
  public void load(Context context, String fileName){
      try {
          XmlPullParser xmlParser = Xml.newPullParser();
          
          // 读取文件内容
          String pre_buffer = readFile(context, fileName);
          // Returns before xml, values or items change, so earlier state stays intact.
          if(null == pre_buffer) return;
          this.xml = pre_buffer;
          
          xmlParser.setInput(new StringReader(pre_buffer));
          int evtType = xmlParser.getEventType();
          while (evtType != XmlPullParser.END_DOCUMENT) {
              if (evtType != XmlPullParser.START_TAG) {
                  evtType = xmlParser.next();
                  continue;
              }
              String tag = xmlParser.getName();

              // The parser moves past the start tag before the name checks, so evtType now holds
              // the following event, for example TEXT for <a>5</a>.
              evtType = xmlParser.next();
              if(StringTable.decode(new byte[]{}, 63).equals(tag)){
                // The children of this tag are still visited by the outer loop as ordinary tags.
                continue;
              }
              if(StringDecoder.decode(new byte[]{}, 89).equals(tag)){
                  // 解析Item的子标签，直到Item结束
                  Item swapItem = null;
                  // If the document ends before the block's end tag, the partly filled item is
                  // discarded.
                  while (evtType != XmlPullParser.END_DOCUMENT) {
                      if (evtType == XmlPullParser.START_TAG) {
                          String itemTag = xmlParser.getName();
                          // 获取子标签
                          if (XmlPullParser.TEXT == xmlParser.next()) {
                              String swapValueString = xmlParser.getText();
                              if (swapValueString != null) {
                                  swapValueString = swapValueString.trim();
                                  
                                  // 创建Item
                                  if(null==swapItem) swapItem = new Item();
                                  
                                  // Tag-Body
                                  if(StringDecoder.decode(new byte[]{}, 232).equals(itemTag)) {
                                      // Non-numeric text throws NumberFormatException, which the
                                      // outer catch turns into the end of the whole load; entries
                                      // gathered so far remain.
                                      swapItem.setId(Integer.parseInt(swapValueString));
                                  }else if(StringDecoder.decode(new byte[]{}, 42).equals(itemTag)) {
                                      swapItem.setCount(Integer.parseInt(swapValueString));
                                  }else if(StringTable.decode(new byte[]{}, 107).equals(itemTag)) {
                                      swapItem.setName(swapValueString);
                                  }else if(StringTable.decode(new byte[]{}, 240).equals(itemTag)) {
                                      swapItem.setLabel(swapValueString);
                                  }else if(StringTable.decode(new byte[]{}, 79).equals(itemTag)) {
                                      swapItem.setWeight(Float.parseFloat(swapValueString));
                                  }
                              }
                          }
                      } else if (evtType == XmlPullParser.END_TAG
                              && StringTable.decode(new byte[]{}, 83).equals(xmlParser.getName())) {
                          // 说明离开了Item标签。
                          if(null!=swapItem) this.items.add(swapItem);
                          break;
                      }
                      // 读下一段
                      evtType = xmlParser.next();
                  }
                  // evtType is the end tag or END_DOCUMENT here, so the outer loop either advances
                  // or stops.
                  continue;
              }
              
              //将获取的tag=value记录下来值
              if(evtType == XmlPullParser.TEXT) {
                  String swapValueString = xmlParser.getText();
                  if (swapValueString != null) {
                      this.values.put(tag, swapValueString.trim());
                  }
              }
          }
      } catch (Exception e) {
         // Every exception is logged and swallowed, so callers cannot tell a partial load from a
         // full one.
         String msg = e.toString();
         Log.e(StringDecoder.decode(new byte[]{}, 222), msg);
      }
  }

  /**
   * @return the xml
   */
  public String getXml() {
    // Null until a load has read the file successfully.
    return xml;
  }
  
  public int getItemCount(){
    // Includes items from every earlier load call.
    return this.items.size();
  }
}
