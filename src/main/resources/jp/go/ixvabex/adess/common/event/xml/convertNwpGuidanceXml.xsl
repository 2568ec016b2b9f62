<?xml version="1.0" encoding="Shift_JIS"?>
<!--
  GSM / MSM 地点形式ガイダンス XML (名前空間宣言は呼び出し側が除く) のうち、要素 $elem を
  AbstractGuidanceObjFileMaker が読むテキストにする。
    1 行目: モデル (Model)
    2 行目: 初期時刻 (BaseTime、yyyy-MM-ddTHH:mm:ssZ)
    3 行目: 要素名
    4 行目: FT/予報時間/... (最初の地点の Value/@ft の順)
    5 行目以降: 地点番号/値/... (値が空なら * = 欠測)
  入力:
    <PointGuidance><Model>GSM</Model><BaseTime>...</BaseTime>
      <Element name="T"><Station code="44132"><Value ft="3">12.3</Value><Value ft="6"/>...</Station>...</Element>
    </PointGuidance>
  XML にない要素は 4 行目が FT だけになり、出力ファイルは作られない。
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="elem"/>

  <xsl:template match="/">
    <xsl:variable name="e" select="/PointGuidance/Element[@name = $elem]"/>
    <xsl:value-of select="normalize-space(/PointGuidance/Model)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="normalize-space(/PointGuidance/BaseTime)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$elem"/>
    <xsl:text>&#10;FT</xsl:text>
    <xsl:for-each select="$e/Station[1]/Value">
      <xsl:text>/</xsl:text>
      <xsl:value-of select="@ft"/>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="$e/Station">
      <xsl:value-of select="@code"/>
      <xsl:for-each select="Value">
        <xsl:text>/</xsl:text>
        <xsl:choose>
          <xsl:when test="normalize-space(.) = ''">*</xsl:when>
          <xsl:otherwise><xsl:value-of select="normalize-space(.)"/></xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
