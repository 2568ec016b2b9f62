package jp.go.ixvabex.adess.common.sender;

import com.belnonex.ssg.ssd.adess.gacomn.LdapUserGenboCommonManage;

/**
 * 開発環境用送信部品.
 *
 */
public class DevelopSender implements Sender {

  public DevelopSender() {}

  public SendResult send(SendData data) {
    // Checks run in order, and the first failure returns an unsuccessful result with a message
    // before any callback or deletion happens.
    if (data == null) { // 発信データがない場合
      return new SendResult(false, "発信データがnull");
    }

    // When isAvailable is false, the data's own error message is passed back.
    if (data.isAvailable() != true) // パラメータ不備
    {
      return new SendResult(false, data.getErrMessage());
    }

    if (data.doCert()) { // 認証を行う場合
      // Authentication is skipped when the data is already marked as certified, so its certified
      // names are left as they are.
      if (data.isCerted() == false) { // 認証済みかどうかチェック
        DummyLdapUserGenboCommonManage ldapManager = new
            DummyLdapUserGenboCommonManage();
        String hassinId = data.getHassinId();
        String hassinPassword = data.getHassinPassword();
        String shoninId = data.getShoninId();
        String shoninPassword = data.getShoninPassword();
        if (!ldapManager.certLdapUser(hassinId, hassinPassword, shoninId,
                                      shoninPassword)) { // 認証処理に失敗した場合

          return new SendResult(false,
                                "認証に失敗しました( 発信者ID:" + hassinId +
                                ",承認者ID:" +
                                shoninId + " )");
        }
        // 認証済みユーザをデータにセットする
        data.setCertedHassinName(hassinId);
        data.setCertedShoninName(shoninId);
      }
    }

    data.setHassinDateTime(data.getHassinDateTime());

    StringBuffer message = new StringBuffer();
    message.append("発信 -- 開発環境のためメッセージ出力のみ\n");
    // A type outside the five listed constants adds no type line, but the rest of the report is
    // still built.
    switch (data.getType()) {
      case SendData.SEND_DENBUN_KANKI:
        message.append("[発信タイプ]\t\t喚起電文発信\n");
        break;
      case SendData.SEND_DENBUN_WITHADMIT:
        message.append("[発信タイプ]\t\t認証あり電文発信\n");
        break;
      case SendData.SEND_DENBUN_WITHOUTADMIT:
        message.append("[発信タイプ]\t\t認証なし電文発信\n");
        break;
      case SendData.SEND_FILE_WITHADMIT:
        message.append("[発信タイプ]\t\t認証ありファイル発信\n");
        break;
      case SendData.SEND_FILE_WITHOUTADMIT:
        message.append("[発信タイプ]\t\t認証なしファイル発信\n");
        break;
      default:
        break;
    }
    message.append("[原簿保存]\t\t" + (data.doSaveLedger() ? "あり" : "なし") + "\n");
    message.append("[発信時刻]\t\t" + data.getHassinDateTime() + "\n");
    message.append("[発表時刻]\t\t" + data.getPublicationDateTime() + "\n");
    message.append("[データ種別コード]\t" + data.getDataTypeCode() + "\n");
    message.append("[発信官署コード]\t" + data.getHassinKanshoCode() + "\n");
    message.append("[指定コード]\t\t" + data.getSpecificCode() + "\n");

    // The callback receives null and runs before any file deletion.
    data.getCallback().onSuccess(null); // 送信成功

    // 送信済みファイルを削除する
    if (data.isDeleteFile()) {
      data.getFileData().delete();
    }

    return new SendResult(true, message.toString());
  }

  /**
   * 発信ユーザの認証処理を行う. 開発環境のため、LDAPには接続せず
   * ID・パスワードが入力されているかのみチェックする。
   *
   * @param data 発信データ(認証ユーザの情報含む）
   * @return 認証成功した場合はtrue、認証失敗した場合または認証を行わない場合はfalse
   */
  public boolean authentication(SendData data) {
    // Unlike send, this method does not consult isCerted, and it returns false whenever
    // certification is not requested.
    if (!data.doCert()) {
      return false;
    }
    // 開発環境の場合は、LDAPに接続せずにチェックする
    DummyLdapUserGenboCommonManage ldapManager = new
        DummyLdapUserGenboCommonManage();
    String hassinId = data.getHassinId();
    String hassinPassword = data.getHassinPassword();
    String shoninId = data.getShoninId();
    String shoninPassword = data.getShoninPassword();
    if (!ldapManager.certLdapUser(hassinId, hassinPassword, shoninId,
                                  shoninPassword)) { // 認証処理に失敗した場合
      return false;
    }
    // 認証済みユーザをデータにセットする
    data.setCertedHassinName(hassinId);
    data.setCertedShoninName(shoninId);
    return true;
  }

  /**
   * 認証に成功したことをダミーで返すLDAP認証Managerクラス.
   * 開発環境となり、実際にはLDAP認証を実施しない。
   */
  private class DummyLdapUserGenboCommonManage
      extends LdapUserGenboCommonManage {
    // 認証結果を取得する
    // アカウント、パスワードが空でないかのチェックのみ実施する。
    public boolean certLdapUser(String accountId, String password,
                                String shoninAccountId,
                                String shoninPassword) {
      // Returns true only when all four strings are non-null and non-empty; for example, an empty
      // approver password gives false.
      if (accountId != null && accountId.length() != 0) {
        if (password != null && password.length() != 0) {
          if (shoninAccountId != null && shoninAccountId.length() != 0) {
            if (shoninPassword != null && shoninPassword.length() != 0) {
              return true;
            }
            else {
              return false;
            }
          }
          else {
            return false;
          }
        }
        else {
          return false;
        }
      }
      else {
        return false;
      }
    }

    // ユーザ表示名を取得する
    public String getHassinName() {
      // Fixed placeholder labels, returned the same way whoever was checked.
      return "(疑似認証)発信者名";
    }

    public String getShoninName() {
      return "(疑似認証)承認者名";
    }


  }

}
