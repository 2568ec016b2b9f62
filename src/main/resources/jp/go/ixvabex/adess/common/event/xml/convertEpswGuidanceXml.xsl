<?xml version="1.0" encoding="Shift_JIS"?>
<!--
  週間アンサンブル (EPSW) ガイダンス XML (名前空間宣言は呼び出し側が除く) のうち、要素 $elem を
  AbstractGuidanceObjFileMaker / EPSWGuidanceObjFileMaker が読むテキストにする。
    1 行目: モデル (Model)
    2 行目: 初期時刻 (BaseTime、yyyy-MM-ddTHH:mm:ssZ)
    3 行目: 要素名
    4 行目: FD/予報日/... (最初の地点の Value/@fd の順)
    5 行目以降: 地点番号 (アメダス) または週間予報区コード (_FAC の要素)/値/... (値が空なら * = 欠測)
  入力:
    <WeekGuidance><Model>EPSW</Model><BaseTime>...</BaseTime>
      <Element name="TMEAN"><Station code="44132"><Value fd="1">12</Value>...</Station>...</Element>
      <Element name="POP_FAC"><Area code="130010"><Value fd="1">30</Value>...</Area>...</Element>
    </WeekGuidance>
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="elem"/>

  <xsl:template match="/">
    <xsl:variable name="e" select="/WeekGuidance/Element[@name = $elem]"/>
    <xsl:value-of select="normalize-space(/WeekGuidance/Model)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="normalize-space(/WeekGuidance/BaseTime)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$elem"/>
    <xsl:text>&#10;FD</xsl:text>
    <xsl:for-each select="$e/*[@code][1]/Value">
      <xsl:text>/</xsl:text>
      <xsl:value-of select="@fd"/>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="$e/*[@code]">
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
