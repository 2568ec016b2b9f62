/*
 * Fixed set of three normal-value kinds, each pairing a table type number with a base table name
 * and a Japanese label. The constructor is private, so these constants are the only instances.
 * getNormalValueType maps 15, 17 and 25 to them and returns null for any other number.
 * getTableName picks a schema prefix at call time from the running system.
 */
package jp.go.ixvabex.adess.common.access;

import java.io.Serializable;

import jp.go.ixvabex.adess.common.CommonClassFactory;
import jp.go.ixvabex.adess.common.access.table.TableConfigUtils;

/** 
 * 平年値のタイプ(Value Object Pattern).<br>
 */
public class NormalValueType implements Serializable{

	/** 地上気象観測日別平年値 */
	public static final NormalValueType SFCDAY = new NormalValueType(
			15,
			"JMA_DATA_NORMAL_SURFACE_DAILY", "地上気象観測日別平年値");

	/** 地上気象観測日別7日間平年値 */
	public static final NormalValueType SFC7DAY = new NormalValueType(
			17,
			"JMA_DATA_NORMAL_SURFACE_DAILY", "地上気象観測日別7日間平年値");

	/** アメダス日別平年値 */
	public static final NormalValueType AMDDAY = new NormalValueType(
			25,
			"JMA_DATA_NORMAL_AMEDAS_DAILY", "アメダス日別平年値");

	/** 表データ型番号 */
	private final int typeNum;

	/** 表の名前 */
	private final String tableName;

	/** 日本語表記 */
	private final String jName;

	private NormalValueType(int typeNum, String tableName, String jName) {
		this.typeNum = typeNum;
		this.tableName = tableName;
		this.jName = jName;
	}

	/**
	 * 表データ型番号に対応する平年値のタイプを取得する.
	 * 
	 * @param typeNum
	 *            表データ型番号
	 * @return 平年値のタイプ
	 */
	public static NormalValueType getNormalValueType(int typeNum) {
		switch (typeNum) {
		case 15:
			return SFCDAY;
		case 17:
			return SFC7DAY;
		case 25:
			return AMDDAY;
		default:
			return null;
		}
	}

	/**
	 * 表データ型番号の取得
	 * 
	 * @return 表データ型番号
	 */
	public int getTypeNum() {
		return typeNum;
	}

	/**
	 * 表の名前の取得.<br>
	 * ADESSシステムの接続先に応じてスキーマ名を適宜追加.<br>
	 * 
	 * @return 統合分析システムの表名
	 */
	public String getTableName() {
		// System name "ADESS2" adds the configured schema prefix; otherwise an ADESS system adds
		// "JMADEV."; any other system uses the bare name. For example, SFCDAY on ADESS gives
		// "JMADEV.JMA_DATA_NORMAL_SURFACE_DAILY".
		return "ADESS2".equals(CommonClassFactory.getSystemName()) // ADESS2
				? TableConfigUtils.getJMADevSchema() + tableName // ADESS2に接続
				: CommonClassFactory.isAdessSystem() // ADESS
						? "JMADEV." + tableName// JMADEVに接続
						: tableName; // その他のシステム
	}

	/**
	 * 平年値型の日本語表記の取得
	 * 
	 * @return 平年値型の日本語表記
	 */
	public String getJName() {
		return jName;
	}

	/**
	 * 等値チェック.<br>
	 * プロパティで比較する.
	 * 
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof NormalValueType))
			return false;

		final NormalValueType type = (NormalValueType) obj;

		// SFCDAY and SFC7DAY share a table name, so only the type number compared at the end tells
		// them apart.
		if (tableName != null && tableName != "" ? !tableName
				.equals(type.tableName) : type.tableName != null)
			return false;
		if (jName != null && jName != "" ? !jName.equals(type.jName)
				: type.jName != null)
			return false;

		return typeNum == type.typeNum;
	}

	/**
	 * ハッシュ値の生成.<br>
	 * プロパティからハッシュ値を生成.
	 */
	public int hashCode() {
		// The hash is built from the same three fields that equals compares, so types that are
		// equal hash the same.
		int hashCode = 1;
		hashCode = 31 * hashCode + typeNum;
		hashCode = 31 * hashCode + (tableName == null ? 0 : tableName.hashCode());
		hashCode = 31 * hashCode + (jName == null ? 0 : jName.hashCode());
		return hashCode;
	}	
}
