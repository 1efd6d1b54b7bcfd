/*
 * Central table of int result codes: 1 means success, 0 a general error, and every other constant
 * is negative and grouped by hundreds, with -300s for network, -500s for database, -1400s for user
 * and verification checks and -1500s for passport and token checks. They are compile-time
 * constants, so Java inlines them into every class that uses them, and changing a value means
 * rebuilding those classes too.
 */
package com.taldatec.speaker.constant;

public class ResultCode {

    public final static int OK = 1;
    public final static int E_ERROR = 0;
    /**
     * Negative from here on; INIT_RESULT at -200 is distinct from both OK and E_ERROR, so it can't
     * be mistaken for either.
     */
    public final static int E_PARAMETER_ERROR = -100;
    public final static int INIT_RESULT = -200;

    // 系统错误
    public final static int E_SYS_NET_ERROR = -300;
    /**
     * Network codes are contiguous from -300 down to -312.
     */
    public final static int E_SYS_NET_CONNECTION_ERROR = -301;
    public final static int E_SYS_NET_TIMEOUT = -302;
    public final static int E_SYS_NET_IP_ERROR = -303;
    public final static int E_SYS_NET_IP_BIND_ERROR = -304;
    public final static int E_SYS_NET_SERVER_START_ERROR = -305;
    public final static int E_SYS_NET_RECV_DATA_ERROR = -306;
    public final static int E_SYS_NET_SEND_DATA_ERROR = -307;
    public final static int E_SYS_NET_TOO_MANY_CONNECTION = -308;
    public final static int E_SYS_NET_NOT_ENOUGH_BUFFER = -309;
    public final static int E_SYS_NET_CLOSED = -310;
    public final static int E_SYS_NET_INVALID = -311;
    public final static int E_SYS_NET_OUT_OF_MAX_TIMES = -312;

    /**
     * Database codes occupy -500 to -504.
     */
    public final static int E_SYS_DATABASE_ERROR = -500;
    public final static int E_SYS_DATABASE_CONNECT_ERROR = -501;
    public final static int E_SYS_DATABASE_UIDPWD_ERROR = -502;
    public final static int E_SYS_DATABASE_TIMEOUT = -503;
    public final static int E_SYS_DATABASE_NO_CONNECTION = -504;

    /**
     * The -1400 block is not contiguous: after -1413 the values jump to -1418, -1419, -1424 and
     * -1433, so a new code here needs a check against every value already used.
     */
    public final static int E_USER_ERROR = -1400;
    public final static int E_USER_ACOUNT_PASSWORD_ERROR = -1401;
    public final static int E_USER_PASSWORD_ERROR = -1402;
    public final static int E_USER_SECURITYPW_ERROR = -1403;
    public final static int E_USER_EMAILCODE_ERROR = -1404;
    public final static int E_USER_NOEMAIL_ERROR = -1405;
    public final static int E_USER_ACOUNT_ERROR = -1406;
    public final static int E_USER_REG_EXIST_ERROR = -1407;
    public final static int E_USER_USERINFO_ERROR = -1408;
    public final static int E_USER_NOTINGAME_ERROR = -1409;
    public final static int E_USER_IS_BINDED = -1410;
    public final static int E_USER_IS_NOT_BINDED = -1411;
    public final static int E_USER_NO_BIND_ERROR = -1412;
    public final static int E_USER_IS_BINDED_OTHER_PASSPORT = -1413;

    public final static int E_USER_TOKEN_ERROR = -1418;
    public final static int E_IDCODE_FORMAT_ERROR = -1419;
    public final static int E_IDCODE_CONFLICT_ERROR = -1424;
    public final static int E_IDCODE_TIMES_ERROR = -1433;

    /**
     * Password codes -1451 to -1453 sit just past E_USER_LIMIT_REGISTER (-1450), which is declared
     * at the end of the class.
     */
    public final static int E_PASSWORD_REPEAT = -1451;
    public final static int E_PASSWORD_LENGTH = -1452;
    public final static int E_PASSWORD_ANALYSIS = -1453;

    public final static int E_PASSPORT_TYPE = -1500;
    public final static int E_CREATE_TOKEN = -1501;
    public final static int E_USER_FREEZEN = -1502;
    public final static int E_TOKEN_EXIST = -1503;
    public final static int E_TOKEN_ERROR = -1504;
    public final static int E_TOKEN_EXPIRE = -1505;
    public final static int E_PARAM_SIGN = -1506;
    public final static int E_SEND_MESSAGE_LIMIT = -1507;
    public final static int E_SECURITY_INFO_CHECKSUM = -1508;
    public final static int E_TOKEN_USED = -1509;
    public final static int E_LIMIT_PHONE_SEND_MESSAGE = -1510;
    /**
     * Declared after the -1500 block but numbered -1440 to -1450, so source order does not follow
     * numeric order; these fill the gap between -1433 and -1451.
     */
    public final static int E_USER_BIND_INFO_TYPR = -1440;
    public final static int E_USER_SEND_INFO_TYPR = -1441;
    public final static int E_USER_SEND_INFO_TYPR_ERROR = -1442;
    public final static int E_USER_CODE_ERROR = -1443;
    public final static int E_USER_CODE_EXPIRE = -1444;
    public final static int E_USER_CODE_USED = -1445;
    public final static int E_USER_LIMIT_REGISTER = -1450;

}
