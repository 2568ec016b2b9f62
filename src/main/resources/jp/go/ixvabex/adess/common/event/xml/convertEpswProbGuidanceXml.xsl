<?xml version="1.0" encoding="Shift_JIS"?>
<!--
  週間の確率的表示 (EPSW 確率) ガイダンス XML (名前空間宣言は呼び出し側が除く) のうち、種類 $elemIxvabex
  (最大風速・有義波高・最大降水量・最大降雪量) の統計量 $elemObj (MAX、MEDIAN、PROBABILITY1、WARNING_LEVEL など) を
  EPSWProbGuidanceObjFileMaker が読むテキストにする。
    1 行目: モデル (Model)
    2 行目: 初期時刻 (BaseTime、yyyy-MM-ddTHH:mm:ssZ)
    3 行目: 統計量の名前 ($elemObj)
    4 行目: FD/予報日/... (最初の予報区の Day/@fd の順)
    5 行目以降: 週間予報区コード/値/... (値がなければ * = 欠測。WARNING_LEVEL の値は なし・低・中・高)
  入力:
    <WeekProbGuidance><Model>EPSW</Model><BaseTime>...</BaseTime>
      <Item name="最大風速"><Area code="130010"><Day fd="2"><MAX>20</MAX><WARNING_LEVEL>中</WARNING_LEVEL>...</Day>...</Area>...</Item>
    </WeekProbGuidance>
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="elemObj"/>
  <xsl:param name="elemIxvabex"/>

  <xsl:template match="/">
    <xsl:variable name="item" select="/WeekProbGuidance/Item[@name = $elemIxvabex]"/>
    <xsl:value-of select="normalize-space(/WeekProbGuidance/Model)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="normalize-space(/WeekProbGuidance/BaseTime)"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$elemObj"/>
    <xsl:text>&#10;FD</xsl:text>
    <xsl:for-each select="$item/Area[1]/Day">
      <xsl:text>/</xsl:text>
      <xsl:value-of select="@fd"/>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="$item/Area">
      <xsl:value-of select="@code"/>
      <xsl:for-each select="Day">
        <xsl:variable name="v" select="normalize-space(*[name() = $elemObj])"/>
        <xsl:text>/</xsl:text>
        <xsl:choose>
          <xsl:when test="$v = ''">*</xsl:when>
          <xsl:otherwise><xsl:value-of select="$v"/></xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
