/*
 * Reads the classpath resource /xml/TypnXmlOutputDir.xml when constructed and copies each
 * recognized output-directory setting into a public string field. Only direct children of the root
 * element are examined, and an element is matched by its exact name. The text of the element's
 * first child becomes the field value. Fields whose element is missing keep the empty string, and
 * if a name repeats, the last occurrence wins.
 */
package jp.go.ixvabex.adess.viewer.hitachi.common.transform.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.go.ixvabex.adess.viewer.hitachi.common.transform.data.TypnConstants;
import jp.go.ixvabex.adess.viewer.hitachi.common.util.BaseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLNameParser implements TypnConstants{

  public String curDirectory = "";
  public String oldDirectory = "";
  
  public String allDirectory = "";
  public String curDirectory90 = "";
  public String oldDirectory90 = "";

  public String allDirectory90 = "";
  public String DirectoryVPTW = "";

  /**
   * 出力ディレクトリ定義XMLファイルを解析して、各ディレクトリを設定します。
   *
   */
  public XMLNameParser()throws Exception {
    // Any failure is printed and rethrown as BaseException with code 1. This includes a missing
    // resource, a parse error, or a matched element with no child node.
    try{
       //XMLファイルの読み込み
       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       DocumentBuilder builder = factory.newDocumentBuilder();
       Document document = builder.parse(getClass().getResourceAsStream("/xml/TypnXmlOutputDir.xml"));
       Element root = document.getDocumentElement();

       NodeList eleList = root.getChildNodes();         
       // Whitespace text nodes between elements also count as children, but their node name is
       // #text, so they match none of the checks.
       for(int i = 0; i < eleList.getLength(); i ++){ 
          Node node = eleList.item(i); 
          if ("curDirectory".equals(node.getNodeName())) { 
            this.curDirectory = node.getFirstChild().getNodeValue(); 
         } 
         if ("oldDirectory".equals(node.getNodeName())) { 
           this.oldDirectory = node.getFirstChild().getNodeValue(); 
         } 
         if ("allDirectory".equals(node.getNodeName())) { 
           this.allDirectory = node.getFirstChild().getNodeValue(); 
         } 
         if ("curDirectory90".equals(node.getNodeName())) { 
           this.curDirectory90 = node.getFirstChild().getNodeValue(); 
         } 
         if ("oldDirectory90".equals(node.getNodeName())) { 
           this.oldDirectory90 = node.getFirstChild().getNodeValue(); 
         } 
         if ("allDirectory90".equals(node.getNodeName())) { 
           this.allDirectory90 = node.getFirstChild().getNodeValue(); 
         } 
         if ("DirectoryVPTW".equals(node.getNodeName())) { 
           this.DirectoryVPTW = node.getFirstChild().getNodeValue(); 
        } 
     } 

    }catch(Exception ex){
      ex.printStackTrace();
      throw new BaseException("パラメータエラーが発生しました。定義ファイルが見つかりません",1);
    }
  }
  

}
