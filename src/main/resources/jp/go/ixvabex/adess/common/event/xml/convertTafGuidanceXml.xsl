<?xml version="1.0" encoding="Shift_JIS"?>
<!--
  TAF (飛行場) ガイダンス XML (名前空間宣言は呼び出し側が除く) のうち、要素 $elem を
  AbstractGuidanceObjFileMaker が読むテキストにする。
    1 行目: モデル (Model)
    2 行目: 初期時刻 (BaseTime、yyyy-MM-ddTHH:mm:ssZ)
    3 行目: 要素名
    4 行目: FT/予報時間/... (その要素を持つ最初の飛行場の Value/@ft の順)
    5 行目以降: ICAO 地点略号/値/... (値が空なら * = 欠測)
  入力 (飛行場ごとに要素を並べる):
    <TafGuidance><Model>TAF</Model><BaseTime>...</BaseTime>
      <Airport icao="RJTT"><Element name="T"><Value ft="1">12.3</Value><Value ft="2"/>...</Element>...</Airport>
    </TafGuidance>
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="elem"/>

  <xsl:template match="/">
    <xsl:variable name="e" select="/TafGuidance/Airport/Element[@name = $elem]"/>
    <xsl:value-of select="normalize-space(/TafGuidance/Model)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="normalize-space(/TafGuidance/BaseTime)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$elem"/>
    <xsl:text>&#10;FT</xsl:text>
    <xsl:for-each select="$e[1]/Value">
      <xsl:text>/</xsl:text>
      <xsl:value-of select="@ft"/>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="$e">
      <xsl:value-of select="../@icao"/>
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
