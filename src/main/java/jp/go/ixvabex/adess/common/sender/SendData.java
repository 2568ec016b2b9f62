/*
 * Holds one outgoing send request and decides whether it is complete enough to send. The request
 * carries its kind, data type, sending office and credentials, plus either a Shift_JIS telegram
 * body or a file. The four-argument constructor looks up the data type, the office and the
 * sending-info master row through the table access object. The two-argument constructor builds a
 * bare request that is valid only for SEND_FILE_WITHOUTADMIT. Callers fill in the body or file and
 * the IDs; a Sender then checks isAvailable, reads the protected getters for server ID, urgency,
 * ledger and certification needs, and may take a temp copy of the file through getSendFileData.
 */
package jp.go.ixvabex.adess.common.sender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.go.ixvabex.adess.common.AdessCommonException;
import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.TableAccess;
import jp.go.ixvabex.adess.common.access.table.ChitenMst;
import jp.go.ixvabex.adess.common.access.table.DataTypeMst;
import jp.go.ixvabex.adess.common.access.table.HsininfoMst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SendData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Send kinds passed as the type argument; isAvailable, doCert, getServerId and the setters
	 * switch on these, and isAvailable rejects any other value.
	 */
	public static final int SEND_DENBUN_KANKI = 10;
	public static final int SEND_DENBUN_WITHADMIT = 11;
	public static final int SEND_DENBUN_WITHOUTADMIT = 12;
	public static final int SEND_FILE_WITHADMIT = 13;
	public static final int SEND_FILE_WITHOUTADMIT = 14;
	public static final int SEND_JMAXML_WITHADMIT = 15;
	
	/**
	 * Encoding used both to turn a telegram body into bytes and, in isAN, to test whether a
	 * character takes one byte.
	 */
	protected static final String CHARSETNAME_IMPL = "Shift_JIS";
	/**
	 * Telegram format codes held in denbunType; setBody picks one, and setSendFileName or
	 * setFileData resets it to DENBUN_NONE.
	 */
	protected static final int DENBUN_NONE = 0;
	protected static final int DENBUN_AN = 1;
	protected static final int DENBUN_BINARYXML = 3;
	protected static final int DENBUN_KANJI = 4;
	
	/**
	 * Sending-info master row for the data type; null when no row exists, the lookup threw, or the
	 * two-argument constructor was used. It drives validation, telegram format, ledger and
	 * urgency.
	 */
	private HsininfoMst info;
	private final int type;
	private int denbunType = DENBUN_NONE;
	private final String dataTypeCode;
	private final String dataTypeName;
	private final String hassinKanshoCode;
	private final String hassinKanshoName;
	private final int[] hassinKanshoTypes;
	private final String adessLoginId;
	/**
	 * Whether the type fits the constructor that built this object; isAvailable checks it before
	 * anything else.
	 */
	private final boolean isValidConstruction;
	private String specificCode = null;
	private Date hassinDateTime = null;
	private Date publicationDateTime = null;
	/**
	 * Set only when the sending-info master lookup throws, so isAvailable can report a database
	 * error instead of a missing row.
	 */
	private boolean dbError = false;
	private String errMessage = null;
	/**
	 * True after a certified sender or approver name is recorded; every ID or password setter
	 * turns it back to false.
	 */
	private boolean certed = false;
	
	private String hassinId = null;
	private String hassinPassword = null;
	private String certedHassinName = null;
	private String shoninId = null;
	private String shoninPassword = null;
	private String certedShoninName = null;
	
	private byte[] body = null;
	private String sendFileName = null;
	private File fileData = null;
	/**
	 * Temp copy of fileData, created on the first successful getSendFileData call and returned
	 * again on later calls.
	 */
	private File sendFileData = null;
	private boolean xmlUtf8Flag = false;
	
	private boolean sendXMLByDenbun = false;
	
	/**
	 * Delete request recorded by setFileData; only exposed through isDeleteFile.
	 */
	private boolean deleteFile = false;
	
	private String ledgerXMLEditElement;
	private String naate = "";
	private int naateNum = 0;
	private boolean naateFlag = false;
	
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * No-op default, so getCallback never returns null; setCallback ignores null to keep it that
	 * way.
	 */
	private SenderCallback callback = new SenderCallback(){
		public void onSuccess(File ledgerFile) {}
	};
	
	/**
	 * Each table lookup logs its failure and falls back to the raw codes instead of throwing, so
	 * construction always completes.
	 */
	public SendData(int type, String dataTypeCode, String hassinKanshoCode, String adessLoginId) {
		// SEND_JMAXML_WITHADMIT is kept only when the system name equals the fixed value.
		// Otherwise it becomes SEND_FILE_WITHADMIT before type is stored, so every later switch
		// sees the downgraded kind.
		if (type == SendData.SEND_JMAXML_WITHADMIT && !"ADESS2".equals(CommonClassFactory.getSystemName())) {
			type = SendData.SEND_FILE_WITHADMIT;
		}
		
		this.type = type;
		this.dataTypeCode = dataTypeCode;
		DataTypeMst dtmst = null;
		try {
			TableAccess access = CommonClassFactory.getTableAccess();
			List list = access.search("DATATYPE_MST", dataTypeCode, dataTypeCode);
			dtmst = list.isEmpty() ? null : (DataTypeMst) list.get(0);
		} catch (AdessCommonException e) {
			log.error(e);
		}
		// With no data type row, or a failed search, the raw code doubles as the name.
		this.dataTypeName = dtmst == null ? dataTypeCode : dtmst.getDataType();
		this.hassinKanshoCode = hassinKanshoCode;
		// These two fixed office codes get a fixed name and a single kansho type, skipping the
		// station tables.
		if ("RJTD".equals(hassinKanshoCode)) {
			this.hassinKanshoName = "気象庁";
			this.hassinKanshoTypes = new int[]{1};
		}
		else if ("JPTK".equals(hassinKanshoCode)) {
			this.hassinKanshoName = "気象庁";
			this.hassinKanshoTypes = new int[]{3};
		}
		else {
			// kansho types the office is registered under: 1 = station code, 2 = station kana, 3 = addressee code
			int[] tmpCodes;
			String[] chitenCodes = new String[]{hassinKanshoCode};
			List list = Collections.EMPTY_LIST;
			try {
				// Each table that matches appends a comma and its type number; a hit in the first
				// and third tables gives ",1,3".
				StringBuffer _buf = new StringBuffer();
				TableAccess access = CommonClassFactory.getTableAccess();
				list = access.search("CHITEN_MST_BY_RJxxROxx", chitenCodes);
				if (!list.isEmpty()) {
					_buf.append(",").append(1);
				}
				List _list = access.search("CHITEN_MST_BY_KANA", chitenCodes);
				if (!_list.isEmpty()) {
					_buf.append(",").append(2);
					// The office name comes from the first table that matched, in the order
					// station code, kana, addressee code.
					if (list.isEmpty()) list = _list;
				}
				_list = access.search("CHITEN_MST_BY_JPxx", chitenCodes);
				if (!_list.isEmpty()) {
					_buf.append(",").append(3);
					if (list.isEmpty()) list = _list;
				}
				String _str = _buf.toString();
				if (_str.length() != 0) {
					// The leading comma makes split yield an empty first element, which parses to
					// -1, so ",1,3" becomes {-1, 1, 3}.
					String[] strs = _str.split(",");
					tmpCodes = new int[strs.length];
					for (int i = 0; i < strs.length; i++) {
						try {
							tmpCodes[i] = Integer.parseInt(strs[i]);
						} catch (NumberFormatException e) {
							tmpCodes[i] = -1;
						}
					}
				} else {
					// No table matched, so the types become {0}. This is the value isAvailable
					// compares against when a file request has no master row.
					tmpCodes = new int[]{0};
				}
			} catch (AdessCommonException e) {
				log.error(e);
				// A failed station search is treated the same as no match.
				tmpCodes = new int[]{0};
			}
			this.hassinKanshoTypes = tmpCodes;
			if (list.isEmpty()) {
				this.hassinKanshoName = hassinKanshoCode;
			} else {
				ChitenMst mst = (ChitenMst) list.get(0);
				this.hassinKanshoName = mst.getCkanji();
			}
		}
		
		// Unlike the earlier lookups, a failure here sets dbError, so the approved kinds report a
		// database error.
		try {
			TableAccess access = CommonClassFactory.getTableAccess();
			List list = access.search("HSININFO_MST", dataTypeCode, dataTypeCode);
			if (list.isEmpty()) {
				info = null;
			} else {
				info = (HsininfoMst) list.get(0);
			}
		} catch (AdessCommonException e) {
			log.error(e);
			dbError = true;
			info = null;
		}
		this.adessLoginId = adessLoginId;
		
		// SEND_FILE_WITHOUTADMIT is left out here; it is valid only through the two-argument
		// constructor.
		isValidConstruction =	type == SEND_DENBUN_KANKI ||
								type == SEND_DENBUN_WITHADMIT ||
								type == SEND_DENBUN_WITHOUTADMIT ||
								type == SEND_FILE_WITHADMIT ||
								type == SEND_JMAXML_WITHADMIT;
		
		// Uses type after any downgrade, so a downgraded request leaves this false.
		sendXMLByDenbun = type == SEND_JMAXML_WITHADMIT;
		
		ledgerXMLEditElement = null;
	}
	
	/**
	 * Makes no master lookups: codes and names are a single space, info stays null, kansho types
	 * are {0} and naate is a space.
	 */
	public SendData(int type, String adessLoginId) {
		this.type = type;
		this.dataTypeCode = " ";
		this.dataTypeName = this.dataTypeCode;
		this.hassinKanshoCode = " ";
		this.hassinKanshoName = this.hassinKanshoCode;
		this.hassinKanshoTypes = new int[]{0};
		naate = " ";
		naateNum = 0;
		this.adessLoginId = adessLoginId;
		isValidConstruction = type == SEND_FILE_WITHOUTADMIT;
		
		sendXMLByDenbun = false;
		
		ledgerXMLEditElement = null;
	}
	
	/**
	 * Checks the fields each kind needs in a fixed order and stops at the first failure. It leaves
	 * a Japanese reason in errMessage, or an empty string on success, for getErrMessage.
	 */
	public boolean isAvailable() {
		if (!isValidConstruction) {
			errMessage = "発信タイプとコンストラクタが対応していない";
			return false;
		}
		
		switch (type) {
			case SEND_DENBUN_KANKI:
				if (body == null || body.length == 0) {
					this.errMessage = "電文本文が設定されていない";
					return false;
				}
				this.errMessage = "";
				return true;
			case SEND_DENBUN_WITHADMIT:
				if (dbError) {
					errMessage = "発信情報管理マスタテーブル検索に失敗(DB接続エラー)";
					return false;
				}
				if (info == null) {
					this.errMessage = "発信情報管理マスタテーブルに登録されていない(" + dataTypeCode + ")";
					return false;
				}
				if (body == null || body.length == 0) {
					this.errMessage = "電文本文が設定されていない";
					return false;
				}
				// The master's kansho type must be one of the types the office was found under;
				// for example, master type 2 against office types {1} fails.
				if (!isValidHassinKanshoType(info.getHsinKnshType())) {
					StringBuffer errbuf = new StringBuffer("発信情報管理マスタテーブルの発信官署種別と合わない - ");
					switch (info.getHsinKnshType()) {
						case 1:
							errbuf.append(this.dataTypeCode).append("の発信官署種別は「地点略号」");
							break;
						case 2:
							errbuf.append(this.dataTypeCode).append("の発信官署種別は「地点名カナ」");
							break;
						case 3:
							errbuf.append(this.dataTypeCode).append("の発信官署種別は「名あて略号」");
							break;
						default:
							errbuf.append(this.dataTypeCode);
							break;
					}
					this.errMessage = errbuf.toString();
					return false;
				}
				this.errMessage = "";
				return true;
			case SEND_DENBUN_WITHOUTADMIT:
				if (body == null || body.length == 0) {
					this.errMessage = "電文本文が設定されていない";
					return false;
				}
				this.errMessage = "";
				return true;
			case SEND_JMAXML_WITHADMIT:
			case SEND_FILE_WITHADMIT:
				if (dbError) {
					this.errMessage = "発信情報管理マスタテーブル検索に失敗(DB接続エラー)";
					return false;
				}
				// An empty file name fails only for SEND_FILE_WITHADMIT; a SEND_JMAXML_WITHADMIT
				// request may go without one.
				if (this.sendFileName == null || this.sendFileName.length() == 0) {
					if (type == SEND_FILE_WITHADMIT) {
						this.errMessage = "流通ファイル名が設定されていない";
						return false;
					}
				}
				if (this.fileData == null) {
					this.errMessage = "発信ファイルが設定されていない";
					return false;
				}
				// With no master row the type is 0, which passes only when the office matched no
				// station table, giving types {0}.
				int hassinKanshoType = this.info == null ? 0 : info.getHsinKnshType();
				if (!isValidHassinKanshoType(hassinKanshoType)) {
					StringBuffer errbuf = new StringBuffer("発信情報管理マスタテーブルの発信官署種別と合わない - ");
					switch (hassinKanshoType) {
						case 1:
							errbuf.append(this.dataTypeCode).append("の発信官署種別は「地点略号」");
							break;
						case 2:
							errbuf.append(this.dataTypeCode).append("の発信官署種別は「地点名カナ」");
							break;
						case 3:
							errbuf.append(this.dataTypeCode).append("の発信官署種別は「名あて略号」");
							break;
						default:
							errbuf.append(this.dataTypeCode);
							break;
					}
					this.errMessage = errbuf.toString();
					return false;
				}
				this.errMessage = "";
				return true;
			case SEND_FILE_WITHOUTADMIT:
				if (this.sendFileName == null || this.sendFileName.length() == 0) {
					if (type == SEND_FILE_WITHOUTADMIT) {
						this.errMessage = "流通ファイル名が設定されていない";
						return false;
					}
				}
				if (this.fileData == null) {
					this.errMessage = "発信ファイルが設定されていない";
					return false;
				}
				this.errMessage = "";
				return true;
			default:
				this.errMessage = "発信タイプが不明です";
				return false;
		}
	}
	
	/**
	 * Linear membership test against the kansho types fixed at construction.
	 */
	private boolean isValidHassinKanshoType(int _hassinKanshoType) {
		for (int i = 0; i < hassinKanshoTypes.length; i++) {
			if (hassinKanshoTypes[i] == _hassinKanshoType) return true;
		}
		return false;
	}
	
	protected int getType() {
		return type;
	}
	
	protected int getDenbunType() {
		return denbunType;
	}
	
	public String getDataTypeCode() {
		return dataTypeCode;
	}
	
	public String getDataTypeName() {
		return dataTypeName;
	}
	
	public String getHassinKanshoCode() {
		return hassinKanshoCode;
	}
	
	public String getHassinKanshoName() {
		return hassinKanshoName;
	}
	
	public String getAdessLoginId() {
		return adessLoginId;
	}
	
	/**
	 * An unset specific code reads as an empty string, as do the certified-name getters.
	 */
	public String getSpecificCode() {
		return specificCode == null ? "" : specificCode;
	}
	
	public void setSpecificCode(String specificCode) {
		this.specificCode = specificCode;
	}
	
	/**
	 * When no sending time has been set, each call returns a new Date holding the current time.
	 */
	public Date getHassinDateTime() {
		return hassinDateTime == null ? new Date() : hassinDateTime;
	}
	
	protected void setHassinDateTime(Date hassinDateTime) {
		this.hassinDateTime = hassinDateTime;
	}
	
	public Date getPublicationDateTime() {
		return publicationDateTime;
	}
	
	public void setPublicationDateTime(Date publicationDateTime) {
		this.publicationDateTime = publicationDateTime;
	}
	
	protected String getErrMessage() {
		return errMessage;
	}
	
	public String getHassinId() {
		return hassinId;
	}
	
	/**
	 * Any change to an ID or password clears certed, so isCerted stays false until a certified
	 * name is recorded again.
	 */
	public void setHassinId(String hassinId) {
		this.hassinId = hassinId;
		certed = false;
	}
	
	public String getHassinPassword() {
		return hassinPassword;
	}
	
	public void setHassinPassword(String hassinPassword) {
		this.hassinPassword = hassinPassword;
		certed = false;
	}
	
	protected String getCertedHassinName() {
		return certedHassinName == null ? "" : certedHassinName;
	}
	
	/**
	 * Recording either certified name marks the request as certified.
	 */
	protected void setCertedHassinName(String certedHassinName) {
		this.certedHassinName = certedHassinName;
		certed = true;
	}
	
	public String getShoninId() {
		return shoninId;
	}
	
	public void setShoninId(String shoninId) {
		this.shoninId = shoninId;
		certed = false;
	}
	
	public String getShoninPassword() {
		return shoninPassword;
	}
	
	public void setShoninPassword(String shoninPassword) {
		this.shoninPassword = shoninPassword;
		certed = false;
	}
	
	protected String getCertedShoninName() {
		return certedShoninName == null ? "" : certedShoninName;
	}
	
	protected void setCertedShoninName(String certedShoninName) {
		this.certedShoninName = certedShoninName;
		certed = true;
	}
	
	public byte[] getBody() {
		return body;
	}
	
	/**
	 * Accepts a body only for the telegram kinds and stores it as Shift_JIS bytes. It returns
	 * false for empty input, file kinds or an unsupported encoding, and then leaves the earlier
	 * body and format in place.
	 */
	public boolean setBody(String bodyStr) {
		if (bodyStr == null || bodyStr.length() == 0) return false;
		switch (type) {
			case SEND_DENBUN_WITHADMIT:
			case SEND_DENBUN_WITHOUTADMIT:
				try {
					body = bodyStr.getBytes(CHARSETNAME_IMPL);
				} catch (UnsupportedEncodingException e) {
					log.error(e);
					return false;
				}
				break;
			case SEND_DENBUN_KANKI:
				try {
					body = bodyStr.getBytes(CHARSETNAME_IMPL);
				} catch (UnsupportedEncodingException e) {
					log.error(e);
					return false;
				}
				break;
			default:
				return false;
		}
		// A body that parses as XML gets binary XML. Otherwise the master's telegram form is used
		// when a row exists; without one, the body is alphanumeric if every character is one
		// Shift_JIS byte, else kanji.
		denbunType = isXML(bodyStr) ? DENBUN_BINARYXML : info == null ? (isAN(bodyStr) ? DENBUN_AN : DENBUN_KANJI) : info.getHsinTeleForm();
		return true;
	}
	
	public String getSendFileName() {
		return sendFileName;
	}
	
	/**
	 * Only file kinds accept a name; success clears any telegram format that setBody chose.
	 */
	public boolean setSendFileName(String sendFileName) {
		if (sendFileName == null || sendFileName.length() == 0) return false;
		switch (type) {
			case SEND_FILE_WITHADMIT:
			case SEND_JMAXML_WITHADMIT:
			case SEND_FILE_WITHOUTADMIT:
				this.sendFileName = sendFileName;
				break;
			default:
				return false;
		}
		denbunType = DENBUN_NONE;
		return true;
	}
	
	protected File getFileData() {
		return fileData;
	}
	
	public boolean setFileData(File fileData, boolean delete) {
		// Only file kinds accept a file, and only if it can be read now. Success also records the
		// delete request and clears the telegram format.
		if (fileData == null || !fileData.canRead()) return false;
		switch (type) {
			case SEND_FILE_WITHADMIT:
			case SEND_JMAXML_WITHADMIT:
			case SEND_FILE_WITHOUTADMIT:
				this.fileData = fileData;
				break;
			default:
				return false;
		}
		deleteFile = delete;
		denbunType = DENBUN_NONE;
		return true;
	}
	
	/**
	 * Copies fileData once into a new temp file under a fixed directory, creating the directory if
	 * needed, and keeps the copy. It returns null without copying if the directory can't be made.
	 * On a copy error it deletes the partial file and returns null, so the next call tries again.
	 */
	protected File getSendFileData() {
		if (sendFileData != null) {
			return sendFileData;
		}
		File dir = new File("/app2/data2/JMADEV/tmp");
		if (dir.isDirectory() || dir.mkdirs()) {
			FileChannel srcChannel = null;
			FileChannel destChannel = null;
			FileInputStream fis;
			FileOutputStream fos;
			try {
				sendFileData = File.createTempFile("send_file", ".tmp", dir);
				fis = new FileInputStream(this.fileData);
				fos = new FileOutputStream(sendFileData);
				srcChannel = fis.getChannel();
				destChannel = fos.getChannel();
				srcChannel.transferTo(0, srcChannel.size(), destChannel);
			} catch (FileNotFoundException e) {
				log.error(e);
				// Closes the destination before deleting the partial copy and clears the field, so
				// nothing half-written is returned later.
				discardSendFileData(destChannel);
				return null;
			} catch (IOException e) {
				log.error(e);
				discardSendFileData(destChannel);
				return null;
			} finally {
				if (srcChannel != null) try { srcChannel.close(); } catch (IOException e) {}
				if (destChannel != null) try { destChannel.close(); } catch (IOException e) {}
			}
		}
		return sendFileData;
	}
	
	private void discardSendFileData(FileChannel destChannel) {
		if (destChannel != null) try { destChannel.close(); } catch (IOException e) {}
		if (sendFileData != null) sendFileData.delete();
		sendFileData = null;
	}
	
	/**
	 * Deletes the temp copy that getSendFileData made; the sendFileData field keeps pointing at
	 * the same path.
	 */
	protected boolean deleteSendFileData() {
		if (sendFileData != null) {
			return sendFileData.delete();
		}
		return false;
	}
	
	public boolean isXmlUtf8() {
		return xmlUtf8Flag;
	}
	
	public void setXmlUtf8Flag(boolean xmlUtf8Flag) {
		this.xmlUtf8Flag = xmlUtf8Flag;
	}
	
	protected boolean isDeleteFile() {
		return deleteFile;
	}
	
	/**
	 * Counts the body as XML when it parses as a well-formed document. External entities, external
	 * DTD loading, XInclude and entity expansion are turned off first, and any setup, parse or I/O
	 * error counts as not XML.
	 */
	private boolean isXML(String bodyStr) {
		try {
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			try {
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// parser without these features keeps its defaults
			}
			dbfactory.setXIncludeAware(false);
			dbfactory.setExpandEntityReferences(false);
			DocumentBuilder builder = dbfactory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(bodyStr)));
			return doc != null;
		} catch (ParserConfigurationException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * True when no character encodes to two Shift_JIS bytes: "AB1" gives true, a full-width
	 * character gives false, and an empty string gives true.
	 */
	private boolean isAN(String bodyStr) {
		char[] sc = bodyStr.toCharArray();
		for (int i = 0; i < sc.length; i++) {
			try {
				if (String.valueOf(sc[i]).getBytes(CHARSETNAME_IMPL).length == 2) return false;
			} catch (UnsupportedEncodingException e) {
				
			}
		}
		return true;
	}
	
	protected boolean isCerted() {
		return certed;
	}
	
	/**
	 * Approved kinds need certification; SEND_DENBUN_KANKI, the unapproved kinds and unknown kinds
	 * do not.
	 */
	protected boolean doCert() {
		switch (type) {
			case SEND_DENBUN_KANKI:
			case SEND_DENBUN_WITHOUTADMIT:
			case SEND_FILE_WITHOUTADMIT:
				return false;
			case SEND_DENBUN_WITHADMIT:
			case SEND_FILE_WITHADMIT:
			case SEND_JMAXML_WITHADMIT:
				return true;
			default:
		}
		return false;
	}
	
	/**
	 * A ledger is saved only for certifying kinds whose master row has the ledger flag set to 1;
	 * with no row, none is saved.
	 */
	protected boolean doSaveLedger() {
		if (!doCert()) return false;
		return info == null ? false : info.getLedgerCntlFlg() == 1;
	}
	
	/**
	 * The server ID depends only on the kind: SEND_DENBUN_KANKI has its own, every other known
	 * kind shares one, and unknown kinds get null.
	 */
	protected String getServerId() {
		switch (type) {
			case SEND_DENBUN_KANKI:
				return "07";
			case SEND_DENBUN_WITHADMIT:
			case SEND_DENBUN_WITHOUTADMIT:
			case SEND_FILE_WITHADMIT:
			case SEND_FILE_WITHOUTADMIT:
			case SEND_JMAXML_WITHADMIT:
				return "02";
			default:
		}
		return null;
	}
	
	/**
	 * "1" only when a master row exists and its urgent-telegram flag is 1; otherwise "0".
	 */
	protected String getUrgFlg() {
		return info != null && info.getUrgentTelegramFlg() == 1 ? "1" : "0";
	}
	
	protected String getLedgerXMLEditElement() {
		return this.ledgerXMLEditElement;
	}
	
	public void setLedgerXMLEditElement(String str) {
		this.ledgerXMLEditElement = str;
	}
	
	public void setCallback(SenderCallback callback) {
		if (callback != null) this.callback = callback;
	}
	
	public boolean isSendXMLByDenbun() {
		return this.sendXMLByDenbun;
	}
	
	protected SenderCallback getCallback() {
		return this.callback;
	}
	
	/**
	 * Addressee fields are plain holders with no checks; naate starts empty except under the
	 * two-argument constructor.
	 */
	public boolean isNaate() {
		return naateFlag;
	}
	
	public void setNaateFlag(boolean naateFlag) {
		this.naateFlag = naateFlag;
	}
	
	public String getNaate() {
		return naate;
	}
	
	public int getNaateNum() {
		return naateNum;
	}
	
	public void setNaate(String naate) {
		this.naate = naate;
	}
	
	public void setNaateNum(int naateNum) {
		this.naateNum = naateNum;
	}
	
}
