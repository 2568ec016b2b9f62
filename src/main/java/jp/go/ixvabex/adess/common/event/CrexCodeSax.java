package jp.go.ixvabex.adess.common.event;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 台風コード辞書 (typhooncode.xml) を SAX で読み、CREX 互換形式への変換に使うコードを CrexCode に格納します。<br>
 * typn 要素の ename と code を台風名コード、region 要素の text と code を地域コード、
 * from-region 要素の text と code を地域からの方向コードとして登録します。
 */
public class CrexCodeSax extends DefaultHandler {

	private CrexCode crexCode = null;

	public CrexCodeSax() {
	}

	/**
	 * 台風コード辞書を読み込みます。
	 *
	 * @param source 台風コード辞書
	 * @return 読み込んだコード
	 * @throws Exception 読み込みに失敗した場合
	 */
	public CrexCode parse(InputSource source) throws Exception {
		crexCode = new CrexCode();
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		parser.parse(source, this);
		return crexCode;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String code = attributes.getValue("code");
		if (code == null) {
			return;
		}
		if ("typn".equals(qName)) {
			crexCode.addTyphoonNameCode(attributes.getValue("ename"), code);
		} else if ("region".equals(qName)) {
			crexCode.addRegionCode(attributes.getValue("text"), code);
		} else if ("from-region".equals(qName)) {
			crexCode.addRegionDirectionCode(attributes.getValue("text"), code);
		}
	}
}
