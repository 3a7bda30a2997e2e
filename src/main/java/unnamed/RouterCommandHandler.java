/*
 * Runs router commands on a Looper thread. Each Message's what selects a command, and its obj, a
 * MapTaskRequest, carries the input params and receives the ApiResponse. Commands read, query,
 * write or delete router objects through GetInstRequest, QueryRequest, RpcSet, RpcSetMultiple and
 * DeleteInstanceRequest. They then copy either the returned values or the FailureResult's code and
 * message into the response. The larger commands are built from private helpers that query an
 * object's instances and read each one in turn. Helpers that return plain lists or maps carry a
 * failure as an errorNumber and errorString entry, which their callers turn back into an
 * ApiResponse error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A Handler whose handleMessage runs on the Looper given to the constructor. Every router call
 * below returns its Result from execute before the next line runs, so each message is fully
 * answered before the Looper delivers the next one.
 */
public class RouterCommandHandler extends Handler{
    /**
     * Binds the handler to the given Looper. handleMessage, and every blocking router request it
     * makes, runs on that Looper's thread.
     */
    public RouterCommandHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        ApiResponse response;
        // The single data map that the read commands fill and add to the response. The cases that
        // use it replace it with a new map before filling it.
        HashMap ResultInfoData = new HashMap();
        // Cast before the switch, so every message sent to this handler needs a MapTaskRequest as
        // obj, even for commands that read no params. Any other obj throws ClassCastException
        // here.
        HashMap params = ((MapTaskRequest) msg.obj).params;
        response = new ApiResponse();
        switch (msg.what) {
            case 5000:
                System.out.println("--YF--GETWELCOMEINFOMATION!");
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Reads the device info instance IGD of OBJ_DEVINFO_ID and returns only ModelName.
                // Case 5003 and getSoftwareVersion read the same instance for the hardware and
                // software versions.
                Result GetInstRequestresult = GetInstRequest.create(
                        "OBJ_DEVINFO_ID", "IGD").execute();
                if (GetInstRequestresult instanceof GetInstResult) {
                    ResultInfoData.put(
                            "ModelName",
                            ((GetInstResult) GetInstRequestresult).getValues()
                                    .get("ModelName").toString());
                    response.addData(ResultInfoData);
                    response.success = true;
                } else {
                    response.success = false;
                    // A result that is not the expected success type is cast to FailureResult, and
                    // its error code and message are copied across. Every case and helper below
                    // repeats this pattern, so any new Result subtype would fail these casts.
                    response.errorCode = ((FailureResult) GetInstRequestresult)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult)
                            .getError().getMessage().toString();
                }
                break;
            case 5001:
                System.out.println("--YF--GERNALROUTERLOGIN!");
                response = new ApiResponse();
                // Logs in through a new WebdAdapter on OBJ_LOGIN_ID with the CPELoginID and
                // CPELoginPW params. Only a SuccessResult counts as success, and no data is
                // returned either way.
                Result LoginRequestresult = LoginRequest.create(
                        new WebdAdapter(), "OBJ_LOGIN_ID",
                        ((String) params.get("CPELoginID")).toString(),
                        ((String) params.get("CPELoginPW")).toString()).execute();
                if (LoginRequestresult instanceof SuccessResult) {
                    System.out.println("--YF--ResultInfoData--true");
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) LoginRequestresult)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) LoginRequestresult)
                            .getError().getMessage().toString();
                }
                break;
            case 5003:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Builds the CPE summary from reads that run in sequence, each only if the one
                // before succeeded: device info for CPEHardwareNo and CPESoftwareNo, bridge group
                // IGD.LD1 for CPEMAC and CPEInbandIP, the WAN connection count, and then one WAN
                // connection's IPAddress as CPEOutBandIP. The first failure's code and message
                // become the response error.
                Result GetInstRequestresult1 = GetInstRequest.create(
                        "OBJ_DEVINFO_ID", "IGD").execute();
                if (GetInstRequestresult1 instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult1)
                            .getValues();
                    ResultInfoData.put("CPEHardwareNo", InfoResultSuccess.get(
                            "HardwareVer").toString());
                    ResultInfoData.put("CPESoftwareNo", InfoResultSuccess.get(
                            "SoftwareVer").toString());
                    Result GetInstRequestresult2 = GetInstRequest.create(
                            "OBJ_BRGRP_ID", "IGD.LD1")
                            .execute();
                    if (GetInstRequestresult2 instanceof GetInstResult) {
                        InfoResultSuccess = ((GetInstResult) GetInstRequestresult2)
                                .getValues();
                        ResultInfoData.put("CPEMAC", InfoResultSuccess.get(
                                "BRMAC").toString());
                        ResultInfoData.put("CPEInbandIP", InfoResultSuccess
                                .get("IPAddr").toString());
                        // Only the Count of the WAN connection query is used here. The individual
                        // connection entries it returns are ignored.
                        Result QueryRequestresult3 = QueryRequest.create(
                                "OBJ_ETHWANC_ID", "IGD",
                                new ArrayList()).execute();
                        if (QueryRequestresult3 instanceof QueryResult) {
                            InfoResultSuccess = ((QueryResult) QueryRequestresult3)
                                    .getValues();
                            if (((Integer) InfoResultSuccess.get("Count"))
                                    .intValue() == 0) {
                                ResultInfoData.put("CPEOutBandIP", "0.0.0.0");
                                response.success = true;
                                response.addData(ResultInfoData);
                            } else {
                                // PPPoE connection first, then the IP connection
                                Result GetInstRequestresult4 = GetInstRequest
                                        .create(
                                                "OBJ_ETHWANCPPP_ID",
                                                "IGD.WD1.WCD1.WCPPP1")
                                        .execute();
                                // A failed PPP read is not reported. It falls through to the IP
                                // connection instance IGD.WD1.WCD1.WCIP1, and only that second
                                // failure ends the command.
                                if (GetInstRequestresult4 instanceof GetInstResult) {
                                    InfoResultSuccess = ((GetInstResult) GetInstRequestresult4)
                                            .getValues();
                                    ResultInfoData.put("CPEOutBandIP",
                                            InfoResultSuccess.get("IPAddress")
                                                    .toString());
                                } else {
                                    Result GetInstRequestresult5 = GetInstRequest
                                            .create(
                                                    "OBJ_ETHWANCIP_ID",
                                                    "IGD.WD1.WCD1.WCIP1")
                                            .execute();
                                    if (GetInstRequestresult5 instanceof GetInstResult) {
                                        InfoResultSuccess = ((GetInstResult) GetInstRequestresult5)
                                                .getValues();
                                        ResultInfoData.put(
                                                "CPEOutBandIP",
                                                InfoResultSuccess.get(
                                                        "IPAddress").toString());
                                    } else {
                                        response.success = false;
                                        response.errorCode = ((FailureResult) GetInstRequestresult5)
                                                .getError().getCode();
                                        response.errorMessage = ((FailureResult) GetInstRequestresult5)
                                                .getError().getMessage()
                                                .toString();
                                        // This break leaves the whole switch, so the map gathered
                                        // so far is never added and the response carries only the
                                        // IP read's error.
                                        break;
                                    }
                                }
                                // Reached when either the PPP read or the IP read supplied an
                                // IPAddress, so the map now holds all five keys.
                                response.addData(ResultInfoData);
                                response.success = true;
                            }
                        } else {
                            response.success = false;
                            response
                                    .errorCode = ((FailureResult) QueryRequestresult3)
                                    .getError().getCode();
                            response
                                    .errorMessage = ((FailureResult) QueryRequestresult3)
                                    .getError().getMessage().toString();
                        }
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) GetInstRequestresult2)
                                .getError().getCode();
                        response.errorMessage = ((FailureResult) GetInstRequestresult2)
                                .getError().getMessage().toString();
                    }
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult1)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult1)
                            .getError().getMessage().toString();
                }
                break;
            case 5004:
                response = new ApiResponse();
                // Writes Right, Username and Password to IGD.AU1 of OBJ_USERINFO_ID, taking the
                // credentials from CPELoginIDNew and CPELoginPWNew. Right is sent as 1 every time.
                ArrayList setUserinfo = new ArrayList();
                setUserinfo.add(new NameValue("Right", "1"));
                setUserinfo.add(new NameValue("Username",
                        ((String) params.get("CPELoginIDNew")).toString()));
                setUserinfo.add(new NameValue("Password",
                        ((String) params.get("CPELoginPWNew")).toString()));
                Result SetUserinfoRequestresult = RpcSet.create(
                        "OBJ_USERINFO_ID", "IGD.AU1",
                        setUserinfo).execute();
                if (SetUserinfoRequestresult instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult)
                            .getError().getMessage().toString();
                }
                break;
            case 5009:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Combines the WLAN1 config read with a second read of the PSK passphrase. Data is
                // returned only when both succeed; otherwise the error of whichever read failed is
                // reported.
                Result GetInstRequestresult10 = GetInstRequest.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1")
                        .execute();
                if (GetInstRequestresult10 instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult10)
                            .getValues();
                    ResultInfoData.put("SSID", InfoResultSuccess.get("ESSID")
                            .toString());
                    // BeaconType 11i maps to WPA2-PSK-AES and None maps to None, the two values
                    // that 5015 and 5014 write. Any other value leaves EncryptionType out of the
                    // map. Example: ESSID home with BeaconType None gives {SSID=home,
                    // EncryptionType=None, PassWord=...}.
                    if ((InfoResultSuccess.get("BeaconType")).equals("11i")) {
                        ResultInfoData.put("EncryptionType", "WPA2-PSK-AES");
                    } else {
                        if ((InfoResultSuccess.get("BeaconType")).equals("None")) {
                            ResultInfoData.put("EncryptionType", "None");
                        }
                    }
                    // Reuses the 5013 read. Its single data map carries the passphrase under
                    // pskSecret, which is renamed here to PassWord.
                    ApiResponse passwordResponse = getWifiPassword();
                    if (passwordResponse.success) {
                        // Taking data.get(0) relies on getWifiPassword adding exactly one map when
                        // it succeeds.
                        ResultInfoData
                                .put("PassWord",
                                        (String) ((HashMap) passwordResponse.data.get(0)).get("pskSecret"));
                        response.addData(ResultInfoData);
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = passwordResponse.errorCode;
                        response.errorMessage = passwordResponse.errorMessage;
                    }
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult10)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult10)
                            .getError().getMessage().toString();
                }
                break;
            case 5010:
                response = new ApiResponse();
                ArrayList setUserinfo10 = new ArrayList();
                // Writes only ESSID from the SSID param. The beacon, encryption and passphrase
                // settings are left as they are; 5521 changes the SSID and the security settings
                // together.
                setUserinfo10.add(new NameValue("ESSID", ((String) params.get("SSID"))
                        .toString()));
                Result SetUserinfoRequestresult10 = RpcSet.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1",
                        setUserinfo10).execute();
                if (SetUserinfoRequestresult10 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult10)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult10)
                            .getError().getMessage().toString();
                }
                break;
            case 5011:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                Result GetInstRequestresult11 = GetInstRequest.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1")
                        .execute();
                if (GetInstRequestresult11 instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult11)
                            .getValues();
                    // Returns ESSIDHideEnable as read, under the key SSIDHide. Case 5012 writes
                    // the SSIDHide param back into the same field.
                    ResultInfoData.put("SSIDHide", InfoResultSuccess.get(
                            "ESSIDHideEnable").toString());
                    response.addData(ResultInfoData);
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult11)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult11)
                            .getError().getMessage().toString();
                }
                break;
            case 5012:
                response = new ApiResponse();
                ArrayList setUserinfo11 = new ArrayList();
                setUserinfo11
                        .add(new NameValue("ESSIDHideEnable", ((String) params
                                .get("SSIDHide")).toString()));
                Result SetUserinfoRequestresult11 = RpcSet.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1",
                        setUserinfo11).execute();
                if (SetUserinfoRequestresult11 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult11)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult11)
                            .getError().getMessage().toString();
                }
                break;
            case 5013:
                System.out.println("--YF--GETWIFIPASSWORD!");
                // Returns the passphrase under pskSecret, while 5009 returns the same value under
                // PassWord.
                response = getWifiPassword();
                break;
            case 5014:
                response = new ApiResponse();
                ArrayList setUserinfo14 = new ArrayList();
                // Writes BeaconType None to WLAN1, which 5009 then reports as EncryptionType None.
                // Case 5015 switches it back to 11i.
                setUserinfo14.add(new NameValue("BeaconType", "None"));
                Result SetUserinfoRequestresult14 = RpcSet.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1",
                        setUserinfo14).execute();
                if (SetUserinfoRequestresult14 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult14)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult14)
                            .getError().getMessage().toString();
                }
                break;
            case 5015:
                response = setWpa2Encryption();
                break;
            case 5016:
                response = getTerminalAccessControl();
                break;
            case 5017:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Reads the URL filter state from OBJ_FWBASE_ID and returns UrlFilterEnable. As a
                // side effect, a UrlFilterTarget of 1 is rewritten to 0, which is the same target
                // that 5034 writes.
                Result GetInstRequestresult18 = GetInstRequest.create(
                        "OBJ_FWBASE_ID", "IGD").execute();
                if (GetInstRequestresult18 instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult18)
                            .getValues();
                    ResultInfoData.put("UrlFilterEnable", InfoResultSuccess.get(
                            "UrlFilterEnable").toString());
                    // The data map is added before the rewrite, so a failed rewrite still returns
                    // UrlFilterEnable along with the error code and message.
                    response.addData(ResultInfoData);
                    if (InfoResultSuccess.get("UrlFilterTarget").equals("1")) {
                        ArrayList setUserinfo18 = new ArrayList();
                        setUserinfo18.add(new NameValue("UrlFilterTarget", "0"));
                        Result SetUserinfoRequestresult18 = RpcSet.create(
                                "OBJ_FWBASE_ID", "IGD",
                                setUserinfo18).execute();
                        if (SetUserinfoRequestresult18 instanceof SuccessResult) {
                            response.success = true;
                        } else {
                            response.success = false;
                            response.errorCode = ((FailureResult) SetUserinfoRequestresult18)
                                    .getError().getCode();
                            response.errorMessage = ((FailureResult) SetUserinfoRequestresult18)
                                    .getError().getMessage().toString();
                            break;
                        }
                    } else {
                        // Any UrlFilterTarget other than 1 is left alone, and nothing is written.
                        response.success = true;
                    }
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult18)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult18)
                            .getError().getMessage().toString();
                }
                break;
            case 5018:
                response = new ApiResponse();
                ArrayList setUserinfo20 = new ArrayList();
                // Enable 0 becomes ACLPolicy Disabled and Enable 1 becomes Ban. This is the
                // reverse of the mapping getTerminalAccessControl applies when it reads the
                // policy.
                if (((String) (params.get("Enable"))).equals("0")) {
                    setUserinfo20.add(new NameValue("ACLPolicy", "Disabled"));
                } else {
                    if (((String) (params.get("Enable"))).equals("1")) {
                        setUserinfo20.add(new NameValue("ACLPolicy", "Ban"));
                    }
                }
                Result SetUserinfoRequestresult20 = RpcSet.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1",
                        setUserinfo20).execute();
                if (SetUserinfoRequestresult20 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult20)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult20)
                            .getError().getMessage().toString();
                }
                break;
            case 5019:
                response = new ApiResponse();
                ArrayList setUserinfo21 = new ArrayList();
                // Adds an access-control entry from TerminalStatus, TerminalName and TerminalMAC,
                // with Interface fixed at 0. getTerminalAccessControl returns those three fields
                // under the same param names, and 5020 deletes an entry by TerminalMAC.
                setUserinfo21
                        .add(new NameValue("Enable", ((String) params
                                .get("TerminalStatus")).toString()));
                setUserinfo21.add(new NameValue("Description",
                        ((String) params.get("TerminalName")).toString()));
                setUserinfo21.add(new NameValue("MACAddress",
                        ((String) params.get("TerminalMAC")).toString()));
                setUserinfo21.add(new NameValue("Interface", "0"));
                Result SetUserinfoRequestresult21 = RpcSet.create(
                        "OBJ_ACLCFG_ID", "", setUserinfo21).execute();
                if (SetUserinfoRequestresult21 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult21)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult21)
                            .getError().getMessage().toString();
                }
                break;
            case 5020:
                // Deletes by TerminalMAC, not by an InstID supplied by the caller.
                // deleteTerminalAccess lists the entries again to find the instance.
                response = deleteTerminalAccess(params);
                break;
            case 5021:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Folds four firewall flags into one FirewallConf level, reversing the table that
                // 5022 writes.
                Result GetInstRequestresult26 = GetInstRequest.create(
                        "OBJ_FW_SECURITY_ID", "IGD").execute();
                if (GetInstRequestresult26 instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult26)
                            .getValues();
                    // The checks run in order. All four flags at 0 give 0; otherwise IsSPI at 1
                    // gives 3; otherwise IsPsd at 1 gives 2; every other combination gives 1.
                    // Example: IsSPI 0, IsPsd 1, IsWanPing 1 and IsAnti 1 give 2, and writing 2
                    // through 5022 sets exactly those flags.
                    if (InfoResultSuccess.get("IsSPI").equals("0") &&
                            InfoResultSuccess.get("IsPsd").equals("0") &&
                            InfoResultSuccess.get("IsWanPing")
                                    .equals("0") && InfoResultSuccess.get("IsAnti").equals("0")) {
                        ResultInfoData.put("FirewallConf", "0");
                    } else if (InfoResultSuccess.get("IsSPI").equals("1")) {
                        ResultInfoData.put("FirewallConf", "3");
                    } else if (InfoResultSuccess.get("IsPsd").equals("1")) {
                        ResultInfoData.put("FirewallConf", "2");
                    } else {
                        if (InfoResultSuccess.get("IsWanPing").equals("1") ||
                                InfoResultSuccess.get("IsAnti").equals("1")) {
                            ResultInfoData.put("FirewallConf", "1");
                        } else {
                            ResultInfoData.put("FirewallConf", "1");
                        }
                    }
                    response.addData(ResultInfoData);
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult26)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult26)
                            .getError().getMessage().toString();
                }
                break;
            case 5022:
                response = new ApiResponse();
                ArrayList setUserinfo262 = new ArrayList();
                // Each level sets a superset of the flags set by the level below it: 1 turns on
                // IsWanPing and IsAnti, 2 adds IsPsd, and 3 adds IsSPI. This nesting is why the
                // read in 5021 can test IsSPI before IsPsd.
                if (((String) (params.get("FirewallConf"))).equals("0")) {
                    setUserinfo262.add(new NameValue("IsSPI", "0"));
                    setUserinfo262.add(new NameValue("IsPsd", "0"));
                    setUserinfo262.add(new NameValue("IsWanPing", "0"));
                    setUserinfo262.add(new NameValue("IsAnti", "0"));
                } else if (((String) (params.get("FirewallConf"))).equals("1")) {
                    setUserinfo262.add(new NameValue("IsSPI", "0"));
                    setUserinfo262.add(new NameValue("IsPsd", "0"));
                    setUserinfo262.add(new NameValue("IsWanPing", "1"));
                    setUserinfo262.add(new NameValue("IsAnti", "1"));
                } else if (((String) (params.get("FirewallConf"))).equals("2")) {
                    setUserinfo262.add(new NameValue("IsSPI", "0"));
                    setUserinfo262.add(new NameValue("IsPsd", "1"));
                    setUserinfo262.add(new NameValue("IsWanPing", "1"));
                    setUserinfo262.add(new NameValue("IsAnti", "1"));
                } else if (((String) (params.get("FirewallConf"))).equals("3")) {
                    setUserinfo262.add(new NameValue("IsSPI", "1"));
                    setUserinfo262.add(new NameValue("IsPsd", "1"));
                    setUserinfo262.add(new NameValue("IsWanPing", "1"));
                    setUserinfo262.add(new NameValue("IsAnti", "1"));
                }
                Result SetUserinfoRequestresult26 = RpcSet.create(
                        "OBJ_FW_SECURITY_ID", "IGD",
                        setUserinfo262).execute();
                if (SetUserinfoRequestresult26 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult26)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult26)
                            .getError().getMessage().toString();
                }
                break;
            case 5025:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                Result GetInstRequestresult29 = GetInstRequest.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1")
                        .execute();
                if (GetInstRequestresult29 instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult29)
                            .getValues();
                    // Only the Channel value is returned. The AutoChannelEnabled field, which 5026
                    // writes, is not read back.
                    ResultInfoData.put("Channel", InfoResultSuccess.get("Channel")
                            .toString());
                    response.addData(ResultInfoData);
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult29)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult29)
                            .getError().getMessage().toString();
                }
                break;
            case 5026:
                response = new ApiResponse();
                ArrayList setUserinfo29 = new ArrayList();
                setUserinfo29
                        .add(new NameValue("Channel", ((String) params.get("Channel"))
                                .toString()));
                // The Channel param and AutoChannelEnabled 0 are sent to WLAN1 in one set call, so
                // both fields succeed or fail together.
                setUserinfo29.add(new NameValue("AutoChannelEnabled", "0"));
                Result SetUserinfoRequestresult29 = RpcSet.create(
                        "OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1",
                        setUserinfo29).execute();
                if (SetUserinfoRequestresult29 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult29)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult29)
                            .getError().getMessage().toString();
                }
                break;
            case 5027:
                response = getParentalControlUsers();
                break;
            case 5028:
                response = new ApiResponse();
                ArrayList setUserinfo33 = new ArrayList();
                // Writes the PCtrlEnable param to instance IGD of OBJ_FWBASE_ID. Case 5519 reads
                // the same field back under the key Enable.
                setUserinfo33
                        .add(new NameValue("PCtrlEnable", ((String) params
                                .get("PCtrlEnable")).toString()));
                Result SetUserinfoRequestresult32 = RpcSet.create(
                        "OBJ_FWBASE_ID", "IGD", setUserinfo33)
                        .execute();
                if (SetUserinfoRequestresult32 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult32)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult32)
                            .getError().getMessage().toString();
                }
                break;
            case 5029:
                response = new ApiResponse();
                ArrayList setUserinfo34 = new ArrayList();
                // Updates the parental-control user whose InstID is given, using the same six
                // fields that 5030 sends. The InstID values come from the entries that
                // getParentalControlUsers returns for 5027.
                setUserinfo34
                        .add(new NameValue("UserMode", ((String) params
                                .get("UserMode")).toString()));
                setUserinfo34
                        .add(new NameValue("UserName", ((String) params
                                .get("UserName")).toString()));
                setUserinfo34
                        .add(new NameValue("RelTime1", ((String) params
                                .get("RelTime1")).toString()));
                setUserinfo34
                        .add(new NameValue("RelTime2", ((String) params
                                .get("RelTime2")).toString()));
                setUserinfo34
                        .add(new NameValue("Day", ((String) params.get("Day"))
                                .toString()));
                setUserinfo34.add(new NameValue("MAC", ((String) params.get("MAC"))
                        .toString()));
                Result SetUserinfoRequestresult33 = RpcSet.create(
                        "OBJ_FWPCTRLUSER_ID",
                        ((String) params.get("InstID")).toString(), setUserinfo34)
                        .execute();
                if (SetUserinfoRequestresult33 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult33)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult33)
                            .getError().getMessage().toString();
                }
                break;
            case 5030:
                // Sends the same six fields as 5029, but with an empty instance name in place of
                // an InstID from params.
                response = new ApiResponse();
                ArrayList setUserinfo35 = new ArrayList();
                setUserinfo35
                        .add(new NameValue("UserMode", ((String) params
                                .get("UserMode")).toString()));
                setUserinfo35
                        .add(new NameValue("UserName", ((String) params
                                .get("UserName")).toString()));
                setUserinfo35
                        .add(new NameValue("RelTime1", ((String) params
                                .get("RelTime1")).toString()));
                setUserinfo35
                        .add(new NameValue("RelTime2", ((String) params
                                .get("RelTime2")).toString()));
                setUserinfo35
                        .add(new NameValue("Day", ((String) params.get("Day"))
                                .toString()));
                setUserinfo35.add(new NameValue("MAC", ((String) params.get("MAC"))
                        .toString()));
                Result SetUserinfoRequestresult34 = RpcSet.create(
                        "OBJ_FWPCTRLUSER_ID", "", setUserinfo35).execute();
                if (SetUserinfoRequestresult34 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult34)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult34)
                            .getError().getMessage().toString();
                }
                break;
            case 5031:
                response = new ApiResponse();
                // Deletes the parental-control user instance named by the InstID param, such as
                // one listed by 5027.
                Result DeleteInstanceRequestresult35 = DeleteInstanceRequest
                        .create("OBJ_FWPCTRLUSER_ID",
                                ((String) params.get("InstID")).toString())
                        .execute();
                if (DeleteInstanceRequestresult35 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) DeleteInstanceRequestresult35)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) DeleteInstanceRequestresult35)
                            .getError().getMessage().toString();
                }
                break;
            case 5034:
                response = new ApiResponse();
                ArrayList setUserinfo38 = new ArrayList();
                // Sets UrlFilterEnable from params and forces UrlFilterTarget to 0 in the same
                // write, which matches what 5017 enforces when it reads.
                setUserinfo38.add(new NameValue("UrlFilterEnable",
                        ((String) params.get("UrlFilterEnable")).toString()));
                setUserinfo38.add(new NameValue("UrlFilterTarget", "0"));
                Result SetUserinfoRequestresult38 = RpcSet.create(
                        "OBJ_FWBASE_ID", "IGD", setUserinfo38)
                        .execute();
                if (SetUserinfoRequestresult38 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult38)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult38)
                            .getError().getMessage().toString();
                }
                break;
            case 5035:
                response = getAllAccessDevicesWithBandwidth();
                break;
            case 5036:
                response = getBandwidthControl();
                break;
            case 5037:
                // Writes Enable, DownBandwithTotal and Mode, the fields 5036 reads, except
                // UpBandwithTotal.
                response = setBandwidthControl(params);
                break;
            case 5038:
                // Case 5038 creates a rule from the params. Cases 5041 and 5040 instead look a
                // rule up by MACDev before they update or delete it.
                response = addBandwidthRule(params);
                break;
            case 5039:
                // Passing null asks getBandwidthRules for every rule instead of one MAC's rule.
                response = getBandwidthRules(null);
                break;
            case 5040:
                response = deleteBandwidthRule(params);
                break;
            case 5041:
                response = setBandwidthRule(params);
                break;
            case 5042:
                // Needs the Mac and Type params. A Type of lan searches the wired ports, and any
                // other Type searches the wireless clients.
                response = getDeviceRealtimeSpeed(params);
                break;
            case 5043:
                response = getAllRealtimeSpeeds();
                break;
            case 5500:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Returns IsAutoShowWizard from instance IGD of OBJ_USERIF_ID as a string.
                Result GetInstRequestresult50 = GetInstRequest.create(
                        "OBJ_USERIF_ID", "IGD").execute();
                if (GetInstRequestresult50 instanceof GetInstResult) {
                    ResultInfoData
                            .put("IsAutoShowWizard", ((GetInstResult) GetInstRequestresult50)
                                    .getValues().get("IsAutoShowWizard")
                                    .toString());
                    response.addData(ResultInfoData);
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult50)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult50)
                            .getError().getMessage().toString();
                }
                break;
            case 5501:
                response = new ApiResponse();
                ArrayList setUserinfo51 = new ArrayList();
                // Only "PPPoE", "DHCP" and "Static" are handled; any other WANType sends nothing
                // and leaves the response unchanged. The PPPoE branch reads and writes "UserName"
                // and names the connection "WRT", as 5503 does.
                if (((String) (params.get("WANType"))).equals("PPPoE")) {
                    setUserinfo51.add(new NameValue("TransType",
                            ((String) params.get("WANType")).toString()));
                    setUserinfo51.add(new NameValue("WANCName", "WRT"));
                    setUserinfo51.add(new NameValue("UserName",
                            ((String) params.get("UserName")).toString()));
                    setUserinfo51.add(new NameValue("Password",
                            ((String) params.get("Password")).toString()));
                    Result SetUserinfoRequestresult51 = RpcSet.create(
                            "OBJ_ETHWANCPPP_ID", "", setUserinfo51)
                            .execute();
                    if (SetUserinfoRequestresult51 instanceof SuccessResult) {
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) SetUserinfoRequestresult51)
                                .getError().getCode();
                        response.errorMessage = ((FailureResult) SetUserinfoRequestresult51)
                                .getError().getMessage().toString();
                    }
                } else if (((String) (params.get("WANType"))).equals("DHCP")) {
                    setUserinfo51.add(new NameValue("Addressingtype",
                            ((String) params.get("WANType")).toString()));
                    setUserinfo51.add(new NameValue("WANCName", "WRT"));
                    setUserinfo51.add(new NameValue("Enable", "1"));
                    Result SetUserinfoRequestresult512 = RpcSet
                            .create("OBJ_ETHWANCIP_ID", "",
                                    setUserinfo51).execute();
                    if (SetUserinfoRequestresult512 instanceof SuccessResult) {
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) SetUserinfoRequestresult512)
                                .getError().getCode();
                        response.errorMessage = ((FailureResult) SetUserinfoRequestresult512)
                                .getError().getMessage().toString();
                    }
                } else if (((String) (params.get("WANType"))).equals("Static")) {
                    setUserinfo51.add(new NameValue("Addressingtype",
                            ((String) params.get("WANType")).toString()));
                    setUserinfo51.add(new NameValue("WANCName", "WRT"));
                    setUserinfo51.add(new NameValue("Enable", "1"));
                    setUserinfo51
                            .add(new NameValue("IPAddress", ((String) params
                                    .get("IPAddress")).toString()));
                    setUserinfo51.add(new NameValue("SubnetMask",
                            ((String) params.get("SubnetMask")).toString()));
                    setUserinfo51.add(new NameValue("GateWay",
                            ((String) params.get("GateWay")).toString()));
                    setUserinfo51
                            .add(new NameValue("DNS1", ((String) params.get("DNS1"))
                                    .toString()));
                    setUserinfo51
                            .add(new NameValue("DNS2", ((String) params.get("DNS2"))
                                    .toString()));
                    Result SetUserinfoRequestresult511 = RpcSet
                            .create("OBJ_ETHWANCIP_ID", "",
                                    setUserinfo51).execute();
                    if (SetUserinfoRequestresult511 instanceof SuccessResult) {
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) SetUserinfoRequestresult511)
                                .getError().getCode();
                        response.errorMessage = ((FailureResult) SetUserinfoRequestresult511)
                                .getError().getMessage().toString();
                    }
                }
                break;
            case 5502:
                response = getWanConnectionConfig();
                break;
            case 5503:
                response = new ApiResponse();
                ArrayList setUserinfo53 = new ArrayList();
                // Sends a full PPPoE connection definition named WRT, the name that
                // checkWanConnection and getWanConnectionConfig look for. Only UserName and
                // Password come from params.
                setUserinfo53.add(new NameValue("TransType", "PPPoE"));
                setUserinfo53.add(new NameValue("WANCName", "WRT"));
                setUserinfo53.add(new NameValue("ConnTrigger", "AlwaysOn"));
                setUserinfo53.add(new NameValue("ConfigType", "0"));
                setUserinfo53.add(new NameValue("Enable", "1"));
                setUserinfo53.add(new NameValue("EnableDNS_PPPoE", "0"));
                setUserinfo53.add(new NameValue("TransDNSOverrideAllowed", "0"));
                setUserinfo53.add(new NameValue("mode", "PPPoE"));
                setUserinfo53.add(new NameValue("WANC_TYPE", "pppoe"));
                setUserinfo53
                        .add(new NameValue("UserName", ((String) params
                                .get("UserName")).toString()));
                setUserinfo53
                        .add(new NameValue("Password", ((String) params
                                .get("Password")).toString()));
                Result SetUserinfoRequestresult53 = RpcSet.create(
                        "OBJ_ETHWANCPPP_ID", "", setUserinfo53).execute();
                if (SetUserinfoRequestresult53 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult53)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult53)
                            .getError().getMessage().toString();
                }
                break;
            case 5504:
                response = new ApiResponse();
                ArrayList setUserinfo54 = new ArrayList();
                // Rewrites TransType and the credentials of the PPPoE connection named by InstID,
                // such as the InstID that getWanConnectionConfig returns.
                setUserinfo54.add(new NameValue("TransType", "PPPoE"));
                setUserinfo54
                        .add(new NameValue("UserName", ((String) params
                                .get("UserName")).toString()));
                setUserinfo54
                        .add(new NameValue("Password", ((String) params
                                .get("Password")).toString()));
                Result SetUserinfoRequestresult54 = RpcSet.create(
                        "OBJ_ETHWANCPPP_ID",
                        ((String) params.get("InstID")).toString(), setUserinfo54)
                        .execute();
                if (SetUserinfoRequestresult54 instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) SetUserinfoRequestresult54)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) SetUserinfoRequestresult54)
                            .getError().getMessage().toString();
                }
                break;
            case 5505:
                response = deleteWanPppoeConnection(params);
                break;
            case 5506:
                response = addDhcpWanConnection();
                break;
            case 5507:
                // Cases 5507 and 5510 both end in the same delete of the OBJ_ETHWANCIP_ID instance
                // named by InstID.
                response = deleteWanIpConnection(params);
                break;
            case 5508:
                response = addStaticWanConnection(params);
                break;
            case 5509:
                response = modifyStaticWanConnection(params);
                break;
            case 5510:
                response = deleteWanIpInstance(params);
                break;
            case 5511:
                response = setWifiPassword(params);
                break;
            case 5512:
                response = getSoftwareVersion();
                break;
            case 5513:
                System.out.println("--YF--GET_DEVICELIST_CMD!");
                response = getAccessDeviceList();
                System.out.println("--YF--GET_DEVICELIST_CMD_BACK!");
                break;
            case 5514:
                // Deletes the WAN connection named WRT, if there is one, through the object that
                // matches its type.
                response = checkWanConnection();
                break;
            case 5515:
                response = checkNeedInitialize();
                break;
            // Cases are matched by value, so the order in which they appear in the switch has no
            // effect.
            case 5517:
                response = getRemoteControlStatus();
                break;
            case 5520:
                response = restartDevice();
                break;
            case 5518:
                response = setWebManagement(params);
                break;
            case 5519:
                ResultInfoData = new HashMap();
                response = new ApiResponse();
                // Reports PCtrlEnable, which 5028 writes, under the key Enable.
                Result GetInstRequestresult7 = GetInstRequest.create(
                        "OBJ_FWBASE_ID", "IGD").execute();
                if (GetInstRequestresult7 instanceof GetInstResult) {
                    ResultInfoData
                            .put("Enable", ((GetInstResult) GetInstRequestresult7)
                                    .getValues().get("PCtrlEnable").toString());
                    response.addData(ResultInfoData);
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) GetInstRequestresult7)
                            .getError().getCode();
                    response.errorMessage = ((FailureResult) GetInstRequestresult7)
                            .getError().getMessage().toString();
                }
                break;
            case 5525:
                response = getWanDetectResult();
                break;
            case 5521:
                response = setWifiSsidAndSecurity(params);
                break;
            case 5522:
                response = setWifiSecurity(params);
                break;
            case 5524:
                response = startWanDetection();
                break;
            case 5516:
                response = getWanConnectionStatus();
                break;
        }
        // Runs after every case, including an unmatched what. The response is stored on the
        // request object before RequestManager dispatches that same object, so receivers read the
        // result from obj.
        System.out.println("--YF--ROUTERCMDBACK!");
        ((MapTaskRequest) msg.obj).result = response;
        RequestManager.getInstance().dispatch(msg.what, msg.obj);
    }

    /**
     * Builds one map from uppercased MAC to speed string. Wired entries go in first and wireless
     * entries are put over them, so a MAC present in both keeps its wireless speed. Example: wired
     * {AA=10} and wireless {AA=3, BB=5} merge into {AA=3, BB=5}, which is added as the single data
     * entry.
     */
    private ApiResponse getAllRealtimeSpeeds() {
        ApiResponse response = new ApiResponse();
        try {
            HashMap ethSpeeds = getEthernetRealtimeSpeeds();
            HashMap wlanSpeeds = getWlanRealtimeSpeeds();

            if (ethSpeeds.get("errorNumber") != null || wlanSpeeds.get("errorNumber") != null) {
                // errorNumber is stored by the helpers as a decimal string, so it parses back to
                // the original code. The wired error wins when both queries fail.
                HashMap failed = ethSpeeds.get("errorNumber") != null ? ethSpeeds : wlanSpeeds;
                response.errorCode = Integer.parseInt(((String) failed.get("errorNumber")).toString());
                response.errorMessage = ((String) failed.get("errorString")).toString();
                response.success = false;
                return response;
            } else {
                ethSpeeds.putAll(wlanSpeeds);
                response.data.add(ethSpeeds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        response.success = true;

        return response;
    }

    /**
     * Starts from getBandwidthRules(mac), whose single entry holds the MAC's limits or empty
     * limits, and adds the device's RealtimeSpeed to that same entry. The device is looked up
     * among wired ports when Type is lan, and among wireless clients otherwise.
     */
    private ApiResponse getDeviceRealtimeSpeed(HashMap params) {
        String mac = ((String) params.get("Mac")).toString();
        String type = ((String) params.get("Type")).toString();

        ApiResponse response = getBandwidthRules(mac);
        ArrayList clientsModes = new ArrayList();
        if (type.equals("lan"))
            clientsModes = getEthernetDevices(mac);
        else
            clientsModes = getWlanDevices(mac);

        try {
            // A device found with a speed has it copied in. A one-entry list from a failed device
            // query turns the response into that error, with its code parsed from the decimal
            // string. A MAC that is not found leaves the rules response unchanged, without
            // RealtimeSpeed.
            if (clientsModes.size() > 0 && ((HashMap) (clientsModes.get(0))).get("RealtimeSpeed") != null) {
                ((HashMap) (response.data.get(0))).put("RealtimeSpeed", (String) ((HashMap) (clientsModes.get(0))).get("RealtimeSpeed"));
                response.success = true;
            } else if (clientsModes.size() > 0 && ((HashMap) (clientsModes.get(0))).get("errorNumber") != null) {
                response.errorCode = Integer.parseInt(((String) ((HashMap) (clientsModes.get(0))).get("errorNumber")).toString());
                response.errorMessage = ((String) ((HashMap) (clientsModes.get(0))).get("errorString")).toString();
                response.success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Scans every QoS rule instance, reading each one, and returns the InstID of the first rule
     * whose MACDev equals mac, ignoring case. It returns an empty string when the query fails or
     * nothing matches, and both callers report that as -131.
     */
    private String findBandwidthRuleId(String mac) {
        ArrayList params = new ArrayList();

        Result QueryRequestresult = QueryRequest.create("OBJ_QOS_BCRULE_ID", "IGD", params).execute();
        if (QueryRequestresult instanceof QueryResult) {
            HashMap RulesData = ((QueryResult) QueryRequestresult).values;
            Integer Rulescount = ((Integer) RulesData.get("Count")).intValue();
            // Query results list the instance names under the keys 1 to Count as decimal strings.
            // Example: Count 2 means the names are under "1" and "2".
            for (int i = 1; i <= Rulescount; i++) {
                String InstID = (String) RulesData.get(String.valueOf(i));
                Result GetInstRequestresult = GetInstRequest.create("OBJ_QOS_BCRULE_ID", InstID).execute();
                if (GetInstRequestresult instanceof GetInstResult) {
                    HashMap resultMap = ((GetInstResult) GetInstRequestresult).values;
                    if (mac.equalsIgnoreCase(((String) resultMap.get("MACDev")).toString()))
                        return InstID;
                }
            }
        }

        return "";
    }

    /**
     * Updates an existing rule found by MACDev, not by an InstID from the caller. The MACDev,
     * UserName and both limit params are all written to that instance, and all four keys must be
     * present before the lookup runs.
     */
    private ApiResponse setBandwidthRule(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setData = new ArrayList();
        setData.add(new NameValue("MACDev", ((String) params.get("MACDev")).toString()));
        setData.add(new NameValue("BandwithRateMax", ((String) params.get("BandwithRateMax")).toString()));
        setData.add(new NameValue("UserName", ((String) params.get("UserName")).toString()));
        setData.add(new NameValue("BandwithRateMin", ((String) params.get("BandwithRateMin")).toString()));

        String insId = findBandwidthRuleId(((String) params.get("MACDev")).toString());
        if (insId == null || insId.equals("")) {
            response.success = false;
            response.errorCode = -131;
            response.errorMessage = "Can't find data!";
        } else {
            try {
                // Sleeps the Looper thread for one second between the lookup and the write. Every
                // message queued behind this one waits that long as well.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Result result = RpcSet.create("OBJ_QOS_BCRULE_ID", insId, setData).execute();
            if (result instanceof SuccessResult) {
                response.success = true;
            } else {
                response.success = false;
                response.errorCode = ((FailureResult) result).error.getCode();
                response.errorMessage = ((FailureResult) result).error.getMessage().toString();
            }
        }

        return response;
    }

    /**
     * Deletes the first rule whose MACDev matches the param, ignoring case. If two rules share a
     * MAC, only the first one found is removed.
     */
    private ApiResponse deleteBandwidthRule(HashMap params) {
        ApiResponse response = new ApiResponse();

        String insId = findBandwidthRuleId(((String) params.get("MACDev")).toString());
        if (insId == null || insId.equals("")) {
            response.success = false;
            response.errorCode = -131;
            response.errorMessage = "Can't find data!";
        } else {
            Result result = DeleteInstanceRequest.create("OBJ_QOS_BCRULE_ID", insId).execute();
            if (result instanceof SuccessResult) {
                response.success = true;
            } else {
                response.success = false;
                response.errorCode = ((FailureResult) result).error.getCode();
                response.errorMessage = ((FailureResult) result).error.getMessage().toString();
            }
        }

        return response;
    }

    /**
     * With a mac, the response holds exactly one entry: the matching rule with its Mac, limits and
     * InstID, or the mac with empty limits when no rule matches. With null, it holds every rule
     * that reads back.
     */
    private ApiResponse getBandwidthRules(String mac) {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();
        ArrayList params = new ArrayList();

        Result QueryRequestresult = QueryRequest.create("OBJ_QOS_BCRULE_ID", "IGD", params).execute();
        if (QueryRequestresult instanceof QueryResult) {
            HashMap BandwidthRulesData = ((QueryResult) QueryRequestresult).values;
            Integer Rulescount = ((Integer) BandwidthRulesData.get("Count")).intValue();
            boolean ret = false;
            for (int i = 1; i <= Rulescount; i++) {
                String InstID = (String) BandwidthRulesData.get(String.valueOf(i));
                // A fresh map for each instance, so a failed read leaves the map without a Mac and
                // the filter below skips it.
                ResultInfoData = new HashMap();
                Result GetInstRequestresult = GetInstRequest.create("OBJ_QOS_BCRULE_ID", InstID).execute();
                if (GetInstRequestresult instanceof GetInstResult) {
                    HashMap thisSuccess = ((GetInstResult) GetInstRequestresult).values;
                    // Mac is uppercased here, so comparisons against it, here and in
                    // getAllAccessDevicesWithBandwidth, ignore case.
                    ResultInfoData.put("Mac", thisSuccess.get("MACDev").toString().toUpperCase(Locale.US));
                    ResultInfoData.put("BandwithRateMax", thisSuccess.get("BandwithRateMax").toString());
                    ResultInfoData.put("BandwithRateMin", thisSuccess.get("BandwithRateMin").toString());
                    ResultInfoData.put("InstID", InstID);
                }

                // With mac null, every readable rule is added. With a mac, the first matching rule
                // is added and the loop stops, which leaves exactly one entry.
                if (ResultInfoData.get("Mac") != null && (mac == null || ((String) ResultInfoData.get("Mac")).toString().equalsIgnoreCase(mac))) {
                    response.addData(ResultInfoData);
                    ret = true;
                    if (mac != null)
                        break;
                }
            }

            // No rule for this MAC: report it with empty limits, on a map of its own
            if (mac != null && !ret) {
                ResultInfoData = new HashMap();
                ResultInfoData.put("Mac", mac);
                ResultInfoData.put("BandwithRateMax", "");
                ResultInfoData.put("BandwithRateMin", "");
                response.addData(ResultInfoData);
            }

            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) QueryRequestresult).error.getCode();
            response.errorMessage = ((FailureResult) QueryRequestresult).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Writes the same four fields as setBandwidthRule, but with an empty instance name instead of
     * one looked up by MACDev. No check is made for an existing rule with the same MAC.
     */
    private static ApiResponse addBandwidthRule(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setData = new ArrayList();
        setData.add(new NameValue("MACDev", ((String) params.get("MACDev")).toString()));
        setData.add(new NameValue("BandwithRateMax", ((String) params.get("BandwithRateMax")).toString()));
        setData.add(new NameValue("UserName", ((String) params.get("UserName")).toString()));
        setData.add(new NameValue("BandwithRateMin", ((String) params.get("BandwithRateMin")).toString()));
        Result result = RpcSet.create("OBJ_QOS_BCRULE_ID", "", setData).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Writes Enable, DownBandwithTotal and Mode to instance IGD of OBJ_QOS_BANDWITHCTL_ID.
     * UpBandwithTotal, which getBandwidthControl reads, is not sent.
     */
    private static ApiResponse setBandwidthControl(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setBandwidthControlParams = new ArrayList();
        setBandwidthControlParams.add(new NameValue("Enable", ((String) params.get("Enable")).toString()));
        setBandwidthControlParams.add(new NameValue("DownBandwithTotal", ((String) params.get("DownBandwithTotal")).toString()));
        setBandwidthControlParams.add(new NameValue("Mode", ((String) params.get("Mode")).toString()));

        Result result = RpcSet.create("OBJ_QOS_BANDWITHCTL_ID", "IGD", setBandwidthControlParams).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Returns one map with the four control fields as strings. Each field goes through toString,
     * so a field absent from the reply throws NullPointerException.
     */
    private static ApiResponse getBandwidthControl() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();

        Result result = GetInstRequest.create("OBJ_QOS_BANDWITHCTL_ID", "IGD").execute();
        if (result instanceof GetInstResult) {
            HashMap InfoResultSuccess = ((GetInstResult) result).values;
            ResultInfoData.put("Enable", ((String) InfoResultSuccess.get("Enable")).toString());
            ResultInfoData.put("DownBandwithTotal", ((String) InfoResultSuccess.get("DownBandwithTotal")).toString());
            ResultInfoData.put("Mode", ((String) InfoResultSuccess.get("Mode")).toString());
            ResultInfoData.put("UpBandwithTotal", ((String) InfoResultSuccess.get("UpBandwithTotal")).toString());
            response.addData(ResultInfoData);

            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Lists wired devices first, then wireless ones. Each is tagged with the limits of a rule
     * whose Mac matches ignoring case; devices without a rule get empty limits. A failed wired or
     * wireless device query fails the command with its error.
     */
    private ApiResponse getAllAccessDevicesWithBandwidth() {
        ApiResponse response = new ApiResponse();

        // Wired devices come first and wireless ones are appended, so the list order follows the
        // two queries. Each list may be a single error map, which the loop below checks for.
        ArrayList clientsModes = getEthernetDevices(null);
        // addAll appends the device maps themselves, not copies, so the limits put in below land
        // in the same maps.
        response.data.addAll(clientsModes);
        clientsModes = getWlanDevices(null);
        response.data.addAll(clientsModes);

        // A failed device query stands in the list as its error, which the command reports
        // without asking for the rules
        for (int i = 0; i < response.data.size(); i++) {
            HashMap device = (HashMap) response.data.get(i);
            if (device.get("errorNumber") != null) {
                response.errorCode = Integer.parseInt(((String) device.get("errorNumber")).toString());
                response.errorMessage = ((String) device.get("errorString")).toString();
                response.data.clear();
                return response;
            }
        }

        // Rules are fetched once and matched against every device. Only the rule query's data is
        // used; its success flag and error are not checked.
        clientsModes = getBandwidthRules(null).data;

        for (int i = 0; i < response.data.size(); i++) {
            boolean find = false;

            for (int j = 0; j < clientsModes.size(); j++) {
                // The match ignores case because rule Macs are uppercased while device Macs are
                // kept as the router reported them.
                if (((String) (((HashMap) (response.data.get(i))).get("Mac"))).toString().equalsIgnoreCase(((String) (((HashMap) (clientsModes.get(j))).get("Mac"))).toString())) {
                    ((HashMap) (response.data.get(i))).put("BandwithRateMax", ((String) (((HashMap) (clientsModes.get(j))).get("BandwithRateMax"))).toString());
                    ((HashMap) (response.data.get(i))).put("BandwithRateMin", ((String) (((HashMap) (clientsModes.get(j))).get("BandwithRateMin"))).toString());
                    find = true;
                    break;
                }
            }

            if (!find) {
                ((HashMap) (response.data.get(i))).put("BandwithRateMax", "");
                ((HashMap) (response.data.get(i))).put("BandwithRateMin", "");
            }

            // Logs each device. Every map kept by the two device helpers holds Mac, Ip,
            // RealtimeSpeed, Type and InstID, and a null in any of them would throw here.
            System.out.println("--YZ--Mac:" + ((String) (((HashMap) (response.data.get(i))).get("Mac"))).toString());
            System.out.println("--YZ--Ip:" + ((String) (((HashMap) (response.data.get(i))).get("Ip"))).toString());
            System.out.println("--YZ--RealtimeSpeed:" + ((String) (((HashMap) (response.data.get(i))).get("RealtimeSpeed"))).toString());
            System.out.println("--YZ--Type:" + ((String) (((HashMap) (response.data.get(i))).get("Type"))).toString());
            System.out.println("--YZ--InstID:" + ((String) (((HashMap) (response.data.get(i))).get("InstID"))).toString());
        }

        response.success = true;

        return response;
    }

    /**
     * Reads one wireless client instance and maps Throughput to RealtimeSpeed, DeviceName to
     * HostName, ADMACAddress to Mac and ADIPAddress to Ip, with Type set to wlan. A failed read
     * returns an empty map, which callers recognise by the absent Mac.
     */
    private static HashMap getWlanDevice(String insId) {
        HashMap resultMap = new HashMap();
        Result result = GetInstRequest.create("OBJ_WLANAD_ID", insId).execute();
        if (result instanceof GetInstResult) {
            HashMap thisSuccess = ((GetInstResult) result).values;

            resultMap.put("RealtimeSpeed", ((String) thisSuccess.get("Throughput")).toString());
            resultMap.put("InstID", insId);
            resultMap.put("HostName", ((String) thisSuccess.get("DeviceName")).toString());
            resultMap.put("Mac", ((String) thisSuccess.get("ADMACAddress")).toString());
            resultMap.put("Ip", ((String) thisSuccess.get("ADIPAddress")).toString());
            resultMap.put("Type", "wlan");
        }

        return resultMap;
    }

    /**
     * With a mac, returns at most one device, the first whose Mac matches ignoring case. With
     * null, returns one map per instance that reads back. A failed query returns a list holding a
     * single map with errorNumber and errorString instead.
     */
    private ArrayList getWlanDevices(String mac) {
        HashMap Infoerror = new HashMap();
        ArrayList params = new ArrayList();
        // Wireless clients are the OBJ_WLANAD_ID instances under IGD.LD1.WLAN1, and each one is
        // read separately through getWlanDevice.
        Result QueryRequestresult = QueryRequest.create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", params).execute();

        ArrayList allWlanDevices = new ArrayList();

        if (QueryRequestresult instanceof QueryResult) {
            HashMap WlanAcessDevicesData = ((QueryResult) QueryRequestresult).values;
            Integer WlanAcessDevicescount = ((Integer) WlanAcessDevicesData.get("Count")).intValue();

            if (mac != null) {
                for (int i = 1; i <= WlanAcessDevicescount; i++) {
                    HashMap resultMap = getWlanDevice((String) WlanAcessDevicesData.get(String.valueOf(i)));
                    if (resultMap.get("Mac") != null && mac.equalsIgnoreCase(((String) resultMap.get("Mac")).toString())) {
                        allWlanDevices.add(resultMap);
                        break;
                    }
                }
            } else
                for (int i = 1; i <= WlanAcessDevicescount; i++) {
                    HashMap resultMap = getWlanDevice((String) WlanAcessDevicesData.get(String.valueOf(i)));
                    // A failed read gives a map without Mac, which is left out
                    if (resultMap.get("Mac") != null)
                        allWlanDevices.add(resultMap);
                }
        } else {
            // The code is stored as a decimal string. Callers parse it back with Integer.parseInt,
            // so for example a code of -5 round-trips as "-5".
            Infoerror.put("errorNumber", Integer.toString(((FailureResult) QueryRequestresult).error.getCode()));
            Infoerror.put("errorString", ((FailureResult) QueryRequestresult).error.getMessage().toString());
            allWlanDevices.add(Infoerror);
        }

        return allWlanDevices;
    }

    /**
     * Returns a map from uppercased MAC to speed for every readable client, or the errorNumber and
     * errorString map itself when the query fails. Callers tell the two apart by the errorNumber
     * key. No clients at all gives an empty map.
     */
    private HashMap getWlanRealtimeSpeeds() {
        HashMap Infoerror = new HashMap();
        ArrayList params = new ArrayList();
        Result QueryRequestresult = QueryRequest.create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", params).execute();

        HashMap realtimeSpeeds = new HashMap();

        if (QueryRequestresult instanceof QueryResult) {
            HashMap WlanAcessDevicesData = ((QueryResult) QueryRequestresult).values;
            Integer WlanAcessDevicescount = ((Integer) WlanAcessDevicesData.get("Count")).intValue();

            for (int i = 1; i <= WlanAcessDevicescount; i++) {
                HashMap resultMap = getWlanDevice((String) WlanAcessDevicesData.get(String.valueOf(i)));
                if (resultMap.get("Mac") != null && resultMap.get("RealtimeSpeed") != null)
                    realtimeSpeeds.put(((String) resultMap.get("Mac")).toString().toUpperCase(Locale.US), ((String) resultMap.get("RealtimeSpeed")).toString());
            }
        } else {
            Infoerror.put("errorNumber", Integer.toString(((FailureResult) QueryRequestresult).error.getCode()));
            Infoerror.put("errorString", ((FailureResult) QueryRequestresult).error.getMessage().toString());
            realtimeSpeeds = Infoerror;
        }

        return realtimeSpeeds;
    }

    /**
     * Lists the router's access-device table, with Interface, MACAddress, HostName, Ip and InstID
     * for each entry. A failed query and any failed instance reads are dropped without an error,
     * so the list may be empty or partial.
     */
    private static ArrayList getAccessDevices() {
        ArrayList params = new ArrayList();
        Result QueryRequestresult = QueryRequest.create("OBJ_ACCESSDEV_ID", "IGD", params).execute();

        ArrayList devices = new ArrayList();

        if (QueryRequestresult instanceof QueryResult) {
            HashMap InfoResultData = ((QueryResult) QueryRequestresult).values;
            int AcessDevicescount = ((Integer) InfoResultData.get("Count")).intValue();
            for (int m = 1; m <= AcessDevicescount; m++) {
                String InstID = (String) InfoResultData.get(String.valueOf(m));
                Result result = GetInstRequest.create("OBJ_ACCESSDEV_ID", InstID).execute();
                if (result instanceof GetInstResult) {
                    HashMap thisDeviceRes = new HashMap();
                    HashMap InfoResultSuccess = ((GetInstResult) result).values;
                    thisDeviceRes.put("Interface", InfoResultSuccess.get("Interface").toString());
                    thisDeviceRes.put("MACAddress", InfoResultSuccess.get("MACAddress").toString());
                    thisDeviceRes.put("HostName", InfoResultSuccess.get("HostName").toString());
                    thisDeviceRes.put("Ip", InfoResultSuccess.get("IPAddress").toString());
                    thisDeviceRes.put("InstID", InstID);

                    devices.add(thisDeviceRes);
                }
            }
        }

        return devices;
    }

    /**
     * Reads one OBJ_ETH_ID port and names the device on it. The WAN port IGD.WD1.ETH1 describes
     * itself. A LAN port takes its Mac, HostName, Ip and Type from the first access device whose
     * Interface, placed after IGD.LD1., equals the port instance ignoring case; for example
     * Interface lan2 matches IGD.LD1.LAN2. A failed read returns only errorNumber and errorString.
     */
    private static HashMap getEthernetDevice(String insId, ArrayList accessDevices) {
        HashMap resultMap = new HashMap();

        Result GetInstRequestresult = GetInstRequest.create("OBJ_ETH_ID", insId).execute();

        if (GetInstRequestresult instanceof GetInstResult) {
            HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult).values;
            resultMap.put("RealtimeSpeed", ((String) InfoResultSuccess.get("RealtimeSpeed")).toString());
            resultMap.put("InstID", insId);

            // The WAN port reports its own MAC and the gateway address, with or without clients
            if (insId.equalsIgnoreCase("IGD.WD1.ETH1")) {
                resultMap.put("Mac", ((String) InfoResultSuccess.get("MACAddress")).toString());
                // The WAN port's Ip is taken from ScanManager.getGatewayIp, not from the values
                // read for the port.
                resultMap.put("Ip", ScanManager.getGatewayIp());
                resultMap.put("Type", "wan");
            } else
            for (int m = 0; m < accessDevices.size(); m++) {
                if (insId.equalsIgnoreCase("IGD.LD1." + ((String) ((HashMap) accessDevices.get(m)).get("Interface")).toUpperCase())) {
                    resultMap.put("Mac", ((String) (((HashMap) accessDevices.get(m))).get("MACAddress")).toString());
                    // The port holds no HostName; the access device seen on it does.
                    if (((HashMap) accessDevices.get(m)).get("HostName") != null) {
                        resultMap.put("HostName", ((String) ((HashMap) accessDevices.get(m)).get("HostName")).toString());
                    } else {
                        resultMap.put("HostName", "");
                    }
                    resultMap.put("Ip", (String) ((HashMap) accessDevices.get(m)).get("Ip"));

                    // Type is the raw Interface string. This differs from getWlanDevice's fixed
                    // wlan and from the lan or wlan that getAccessDeviceList derives.
                    resultMap.put("Type", ((String) (((HashMap) accessDevices.get(m))).get("Interface")).toString());
                    break;
                }
            }

            // A successful read never leaves Mac null, so callers that skip null Macs drop only
            // failed reads. A port with no matching device gets an empty Mac.
            if (resultMap.get("Mac") == null)
                resultMap.put("Mac", "");
        } else {
            resultMap.put("errorNumber", Integer.toString(((FailureResult) GetInstRequestresult).error.getCode()));
            resultMap.put("errorString", ((FailureResult) GetInstRequestresult).error.getMessage().toString());
        }

        return resultMap;
    }

    /**
     * Does the same for the wired ports of OBJ_ETH_ID that getWlanDevices does for wireless
     * clients. It reads the access-device table once and passes it to every getEthernetDevice
     * call.
     */
    private ArrayList getEthernetDevices(String mac) {
        HashMap Infoerror = new HashMap();
        ArrayList params = new ArrayList();
        Result QueryRequestresult = QueryRequest.create("OBJ_ETH_ID", "IGD", params).execute();

        // Read once per call, even when the port query fails, in which case the table goes unused.
        ArrayList accessDevices = getAccessDevices();
        ArrayList devices = new ArrayList();

        if (QueryRequestresult instanceof QueryResult) {
            HashMap EthernetDevicesData = ((QueryResult) QueryRequestresult).values;
            Integer EthernetDevicescount = ((Integer) EthernetDevicesData.get("Count")).intValue();

            if (mac != null) {
                for (int i = 1; i <= EthernetDevicescount; i++) {
                    HashMap resultMap = getEthernetDevice((String) EthernetDevicesData.get(String.valueOf(i)), accessDevices);
                    // With a mac, a port whose read failed has no Mac and is skipped, and the
                    // first matching port ends the search. A mac that matches nothing returns an
                    // empty list.
                    if (resultMap.get("Mac") != null && mac.equalsIgnoreCase(((String) resultMap.get("Mac")).toString())) {
                        devices.add(resultMap);
                        break;
                    }
                }
            } else
                for (int i = 1; i <= EthernetDevicescount; i++) {
                    HashMap resultMap = getEthernetDevice((String) EthernetDevicesData.get(String.valueOf(i)), accessDevices);
                    // Ports with no attached device, which have an empty Mac, and failed port
                    // reads are both left out of the full list.
                    if (resultMap.get("Mac") != null && !((String) resultMap.get("Mac")).equals(""))
                        devices.add(resultMap);
                }
        } else {
            Infoerror.put("errorNumber", Integer.toString(((FailureResult) QueryRequestresult).error.getCode()));
            Infoerror.put("errorString", ((FailureResult) QueryRequestresult).error.getMessage().toString());
            devices.add(Infoerror);
        }

        return devices;
    }

    /**
     * Produces the same map shape as getWlanRealtimeSpeeds: uppercased MAC to the port's
     * RealtimeSpeed, or the error map when the port query fails. The WAN port is included under
     * its own MAC.
     */
    private HashMap getEthernetRealtimeSpeeds() {
        HashMap Infoerror = new HashMap();
        ArrayList params = new ArrayList();
        Result QueryRequestresult = QueryRequest.create("OBJ_ETH_ID", "IGD", params).execute();
        ArrayList accessDevices = getAccessDevices();

        HashMap realtimeSpeeds = new HashMap();

        if (QueryRequestresult instanceof QueryResult) {
            HashMap EthernetDevicesData = ((QueryResult) QueryRequestresult).values;
            Integer EthernetDevicescount = ((Integer) EthernetDevicesData.get("Count")).intValue();

            for (int i = 1; i <= EthernetDevicescount; i++) {
                HashMap resultMap = getEthernetDevice((String) EthernetDevicesData.get(String.valueOf(i)), accessDevices);
                if (resultMap.get("Mac") != null && !((String) resultMap.get("Mac")).equals(""))
                    realtimeSpeeds.put(((String) resultMap.get("Mac")).toString().toUpperCase(Locale.US), ((String) resultMap.get("RealtimeSpeed")).toString());
            }
        } else {
            Infoerror.put("errorNumber", Integer.toString(((FailureResult) QueryRequestresult).error.getCode()));
            Infoerror.put("errorString", ((FailureResult) QueryRequestresult).error.getMessage().toString());
            realtimeSpeeds = Infoerror;
        }

        return realtimeSpeeds;
    }

    /**
     * Reads KeyPassphrase from the PSK instance IGD.LD1.WLAN1.PSK1 and returns it under pskSecret
     * in a single map. Case 5013 returns it as is, and 5009 copies it into its own map.
     */
    private static ApiResponse getWifiPassword() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();

        Result result = GetInstRequest.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1").execute();
        if (result instanceof GetInstResult) {
            HashMap InfoResultSuccess = ((GetInstResult) result).values;
            ResultInfoData.put("pskSecret", InfoResultSuccess.get("KeyPassphrase").toString());
            response.addData(ResultInfoData);

            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Writes BeaconType 11i, PSK authentication and AES encryption to WLAN1, which 5009 then
     * reports as WPA2-PSK-AES. setWifiSecurity and setWifiSsidAndSecurity send the same three
     * fields as part of a multi-set.
     */
    private static ApiResponse setWpa2Encryption() {
        ApiResponse response = new ApiResponse();
        ArrayList setUserinfo15 = new ArrayList();

        setUserinfo15.add(new NameValue("BeaconType", "11i"));
        setUserinfo15.add(new NameValue("11iAuthMode", "PSKAuthentication"));
        setUserinfo15.add(new NameValue("11iEncryptType", "AESEncryption"));
        Result result = RpcSet.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", setUserinfo15).execute();
        if (result instanceof SuccessResult)
            response.success = true;
        else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Makes two independent requests: the WLAN1 ACLPolicy, turned into an Enable map, and the list
     * of access-control entries. Only the list query decides success. A failed policy read just
     * leaves the Enable map out and discards that read's error.
     */
    private ApiResponse getTerminalAccessControl() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();
        Result result = GetInstRequest.create("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1").execute();
        if (result instanceof GetInstResult) {
            HashMap infoResultSuccess = ((GetInstResult) result).values;
            // Ban gives Enable 1; Disabled and any other policy give 0.
            if (infoResultSuccess.get("ACLPolicy").equals("Disabled"))
                ResultInfoData.put("Enable", "0");
            else if (infoResultSuccess.get("ACLPolicy").equals("Ban"))
                ResultInfoData.put("Enable", "1");
            else
                ResultInfoData.put("Enable", "0");

            response.addData(ResultInfoData);
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        HashMap controlEnable = new HashMap();

        // Only the policy map is kept from the first response, which is then replaced by a new
        // response for the entry list.
        if (response.success)
            controlEnable = (HashMap) (response.data.get(0));

        ResultInfoData = new HashMap();
        response = new ApiResponse();
        ArrayList params = new ArrayList();
        Result queryResult = QueryRequest.create("OBJ_ACLCFG_ID", "IGD", params).execute();
        if (queryResult instanceof QueryResult) {
            HashMap InfoResultData = ((QueryResult) queryResult).values;
            Integer AcessDevicescount = (Integer) InfoResultData.get("Count");
            for (int i = 1; i <= AcessDevicescount; i++) {
                String InstID = (String) InfoResultData.get(String.valueOf(i));
                ResultInfoData = new HashMap();

                Result instResult = GetInstRequest.create("OBJ_ACLCFG_ID", InstID).execute();
                if (instResult instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) instResult).values;
                    ResultInfoData.put("TerminalStatus", InfoResultSuccess.get("Enable").toString());
                    ResultInfoData.put("TerminalName", InfoResultSuccess.get("Description").toString());
                    ResultInfoData.put("TerminalMAC", InfoResultSuccess.get("MACAddress").toString());
                    ResultInfoData.put("InstID", InstID);
                }
                // A failed entry read still adds an empty map, so the list keeps one map for each
                // instance.
                response.addData(ResultInfoData);

            }

            // The ACL policy entry goes last, after the terminal entries
            if (controlEnable.get("Enable") != null)
                response.addData(controlEnable);

            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) queryResult).error.getCode();
            response.errorMessage = ((FailureResult) queryResult).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Finds the entry by TerminalMAC, ignoring case, in a fresh getTerminalAccessControl listing,
     * then deletes its InstID. The trailing Enable map and the empty maps from failed reads have
     * no TerminalMAC, and equalsIgnoreCase(null) returns false, so they never match. A MAC that is
     * not listed fails with no error code or message set.
     */
    private ApiResponse deleteTerminalAccess(HashMap params) {
        ApiResponse response = new ApiResponse();

        String insId = null;

        ApiResponse getTerminalBlockListResponse = getTerminalAccessControl();
        if (getTerminalBlockListResponse.success) {
            for (int i = 0; i < getTerminalBlockListResponse.data.size(); i++) {
                HashMap thisBlockDevice = (HashMap) getTerminalBlockListResponse.data.get(i);
                if (((String) params.get("TerminalMAC")).toString().equalsIgnoreCase((String) thisBlockDevice.get("TerminalMAC"))) {
                    insId = (String) thisBlockDevice.get("InstID");
                    break;
                }
            }

            if (insId != null) {
                Result result = DeleteInstanceRequest.create("OBJ_ACLCFG_ID", insId).execute();
                if (result instanceof SuccessResult) {
                    response.success = true;
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) result).error.getCode();
                    response.errorMessage = ((FailureResult) result).error.getMessage().toString();
                }
            } else {
                response.success = false;
            }
        } else {
            response.success = false;
            response.errorCode = getTerminalBlockListResponse.errorCode;
            response.errorMessage = getTerminalBlockListResponse.errorMessage;
        }

        return response;
    }

    /**
     * Lists every OBJ_FWPCTRLUSER_ID instance with UserName, RelTime1, RelTime2, Day, MAC and
     * InstID. These are the fields 5029 and 5030 write, apart from UserMode. An instance that
     * fails to read still adds an empty map.
     */
    private ApiResponse getParentalControlUsers() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();
        ArrayList params = new ArrayList();

        Result queryResult = QueryRequest.create("OBJ_FWPCTRLUSER_ID", "IGD", params).execute();

        if (queryResult instanceof QueryResult) {
            HashMap InfoResultData = ((QueryResult) queryResult).values;
            Integer AcessDevicescount = ((Integer) InfoResultData.get("Count")).intValue();
            for (int i = 1; i <= AcessDevicescount; i++) {
                String InstID = (String) InfoResultData.get(String.valueOf(i));
                ResultInfoData = new HashMap();
                Result instResult = GetInstRequest.create("OBJ_FWPCTRLUSER_ID", InstID).execute();
                if (instResult instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) instResult).values;
                    ResultInfoData.put("UserName", InfoResultSuccess.get("UserName").toString());
                    ResultInfoData.put("RelTime1", InfoResultSuccess.get("RelTime1").toString());
                    ResultInfoData.put("RelTime2", InfoResultSuccess.get("RelTime2").toString());
                    ResultInfoData.put("Day", InfoResultSuccess.get("Day").toString());
                    ResultInfoData.put("MAC", InfoResultSuccess.get("MAC").toString());
                    ResultInfoData.put("InstID", InstID);
                }
                response.addData(ResultInfoData);
            }

            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) queryResult).error.getCode();
            response.errorMessage = ((FailureResult) queryResult).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Deletes the PPP WAN instance named by InstID. deleteWanIpConnection and deleteWanIpInstance
     * do the same for the IP connection object.
     */
    private static ApiResponse deleteWanPppoeConnection(HashMap params) {
        ApiResponse response = new ApiResponse();
        Result result = DeleteInstanceRequest.create("OBJ_ETHWANCPPP_ID", ((String) params.get("InstID")).toString()).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Writes a DHCP IP connection named WRT with WANCTYPE dhcp/static, the type string that
     * checkWanConnection and getWanConnectionConfig test for. It takes no params.
     */
    private static ApiResponse addDhcpWanConnection() {
        ApiResponse response = new ApiResponse();
        ArrayList setUserinfo56 = new ArrayList();
        setUserinfo56.add(new NameValue("WANCTYPE", "dhcp/static"));
        setUserinfo56.add(new NameValue("Addressingtype", "DHCP"));
        setUserinfo56.add(new NameValue("WANCName", "WRT"));
        setUserinfo56.add(new NameValue("Enable", "1"));

        Result result = RpcSet.create("OBJ_ETHWANCIP_ID", "", setUserinfo56).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    private static ApiResponse deleteWanIpConnection(HashMap params) {
        ApiResponse response = new ApiResponse();

        Result result = DeleteInstanceRequest.create("OBJ_ETHWANCIP_ID", ((String) params.get("InstID")).toString()).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Sends the same fields as addDhcpWanConnection with Addressingtype Static, plus IPAddress,
     * SubnetMask, GateWay, DNS1 and DNS2 from params. All five keys must be present.
     */
    private static ApiResponse addStaticWanConnection(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setUserinfo57 = new ArrayList();

        setUserinfo57.add(new NameValue("WANCTYPE", "dhcp/static"));
        setUserinfo57.add(new NameValue("Addressingtype", "Static"));
        setUserinfo57.add(new NameValue("WANCName", "WRT"));
        setUserinfo57.add(new NameValue("Enable", "1"));
        setUserinfo57
                .add(new NameValue("IPAddress", ((String) params.get("IPAddress")).toString()));
        setUserinfo57.add(new NameValue("SubnetMask",
                ((String) params.get("SubnetMask")).toString()));
        setUserinfo57.add(new NameValue("GateWay",
                ((String) params.get("GateWay")).toString()));
        setUserinfo57
                .add(new NameValue("DNS1", ((String) params.get("DNS1")).toString()));
        setUserinfo57
                .add(new NameValue("DNS2", ((String) params.get("DNS2")).toString()));
        Result result = RpcSet.create("OBJ_ETHWANCIP_ID", "", setUserinfo57).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Writes only the five address fields to the IP connection named by InstID. Its type, name and
     * Enable values are not sent.
     */
    private static ApiResponse modifyStaticWanConnection(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setUserinfo58 = new ArrayList();

        setUserinfo58
                .add(new NameValue("IPAddress", ((String) params.get("IPAddress")).toString()));
        setUserinfo58.add(new NameValue("SubnetMask",
                ((String) params.get("SubnetMask")).toString()));
        setUserinfo58.add(new NameValue("GateWay",
                ((String) params.get("GateWay")).toString()));
        setUserinfo58
                .add(new NameValue("DNS1", ((String) params.get("DNS1")).toString()));
        setUserinfo58
                .add(new NameValue("DNS2", ((String) params.get("DNS2")).toString()));
        Result result = RpcSet.create("OBJ_ETHWANCIP_ID",
                ((String) params.get("InstID")).toString(), setUserinfo58).execute();
        if (result instanceof SuccessResult) {
            response.success = true;

        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Sends the same request as deleteWanIpConnection: a delete of the OBJ_ETHWANCIP_ID instance
     * named by InstID.
     */
    private static ApiResponse deleteWanIpInstance(HashMap params) {
        ApiResponse response = new ApiResponse();
        Result result = DeleteInstanceRequest.create("OBJ_ETHWANCIP_ID", ((String) params.get("InstID")).toString()).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    // Deletes the WAN connection named "WRT", if any
    private static ApiResponse checkWanConnection() {
        String WANType = null;
        String InstID = null;
        ArrayList queryData = new ArrayList();

        ApiResponse response = new ApiResponse();
        // Unlike the other queries in this class, OBJ_ETHWANC_ID entries under the keys 1 to Count
        // are maps holding WANCName, InstName and WANCType, not instance-name strings.
        Result result = QueryRequest.create("OBJ_ETHWANC_ID", "IGD", queryData).execute();
        if (result instanceof QueryResult) {
            HashMap ResultInfoData = ((QueryResult) result).values;
            int Count = (Integer) ResultInfoData.get("Count");
            if (Count != 0) {
                for (int i = 1; i <= Count; i++) {
                    HashMap OBJETHWANCData = (HashMap) ResultInfoData.get(String.valueOf(i));
                    // Only the first connection named WRT is taken. Its InstName is the instance
                    // that gets deleted, and its WANCType chooses the object used for the delete.
                    if (OBJETHWANCData.get("WANCName").equals("WRT")) {
                        InstID = OBJETHWANCData.get("InstName").toString();
                        WANType = OBJETHWANCData.get("WANCType").toString();
                        break;
                    }
                }

                // WANCType "pppoe" is deleted through the PPP object. "dhcp/static", the string
                // addDhcpWanConnection and addStaticWanConnection write as WANCTYPE, is deleted
                // through the IP object. Any other type leaves the response untouched. With no
                // connection named "WRT" there is nothing to delete, as with a Count of 0.
                if (WANType == null) {
                    response.success = true;
                } else if (WANType.equals("pppoe")) {
                    Result DeleteInstanceRequestresult1 = DeleteInstanceRequest.create("OBJ_ETHWANCPPP_ID", InstID).execute();
                    if (DeleteInstanceRequestresult1 instanceof SuccessResult) {
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) DeleteInstanceRequestresult1).error.getCode();
                        response.errorMessage = ((FailureResult) DeleteInstanceRequestresult1).error.getMessage().toString();
                    }
                } else if (WANType.equals("dhcp/static")) {
                    Result DeleteInstanceRequestresult1 = DeleteInstanceRequest.create("OBJ_ETHWANCIP_ID", InstID).execute();
                    if (DeleteInstanceRequestresult1 instanceof SuccessResult) {
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) DeleteInstanceRequestresult1).error.getCode();
                        response.errorMessage = ((FailureResult) DeleteInstanceRequestresult1).error.getMessage().toString();
                    }
                }
            } else {
                response.success = true;
            }
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Answers NeedInitialize Yes when the router has no WAN connection at all, and No otherwise,
     * whatever the connections are named. Example: a single connection not named WRT gives No,
     * while getWanConnectionConfig returns no data for it.
     */
    private static ApiResponse checkNeedInitialize() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();
        ArrayList params = new ArrayList();

        Result result = QueryRequest.create("OBJ_ETHWANC_ID", "IGD", params).execute();

        if (result instanceof QueryResult) {
            HashMap resultSuccess = ((QueryResult) result).values;
            int count = (Integer) resultSuccess.get("Count");
            if (count == 0) {
                ResultInfoData.put("NeedInitialize", "Yes");
                response.addData(ResultInfoData);
            } else {
                ResultInfoData.put("NeedInitialize", "No");
                response.addData(ResultInfoData);
            }
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Switches WLAN1 to WPA2 PSK AES first, then writes the new KeyPassphrase from the PassWord
     * param. The first write's result is not checked; only the passphrase write sets success or
     * the error.
     */
    private ApiResponse setWifiPassword(HashMap params) {
        ApiResponse response = new ApiResponse();
        setWpa2Encryption();
        ArrayList setUserinfo1 = new ArrayList();

        setUserinfo1.add(new NameValue("KeyPassphrase", ((String) params.get("PassWord")).toString()));
        Result result = RpcSet.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1", setUserinfo1).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Returns only CPESoftwareNo from device info, the same value that 5003 includes among its
     * five keys.
     */
    private static ApiResponse getSoftwareVersion() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();

        Result result = GetInstRequest.create("OBJ_DEVINFO_ID", "IGD").execute();
        if (result instanceof GetInstResult) {
            ResultInfoData.put("CPESoftwareNo", ((GetInstResult) result).values.get("SoftwareVer").toString());
            response.addData(ResultInfoData);
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Lists access devices with HostName, Ip, Mac, a lan or wlan Type, and InstID. Unlike
     * getAccessDevices, a failed instance read ends the command at once with that error, and the
     * entries already added stay in data.
     */
    private static ApiResponse getAccessDeviceList() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();
        ArrayList params = new ArrayList();

        Result queryResult = QueryRequest.create("OBJ_ACCESSDEV_ID", "IGD", params).execute();
        if (queryResult instanceof QueryResult) {
            HashMap InfoResultData = ((QueryResult) queryResult).values;
            int AcessDevicescount = (Integer) InfoResultData.get("Count");
            for (int i = 1; i <= AcessDevicescount; i++) {
                String InstID = (String) InfoResultData.get(String.valueOf(i));

                ResultInfoData = new HashMap();
                Result instResult = GetInstRequest.create("OBJ_ACCESSDEV_ID", InstID).execute();

                if (instResult instanceof GetInstResult) {
                    HashMap InfoResultSuccess = ((GetInstResult) instResult).values;
                    ResultInfoData.put("HostName", InfoResultSuccess.get("HostName").toString());
                    ResultInfoData.put("Ip", InfoResultSuccess.get("IPAddress").toString());
                    ResultInfoData.put("Mac", InfoResultSuccess.get("MACAddress").toString());
                    // Wired clients sit on a LAN port (see getEthernetDevice); all others are Wi-Fi.
                    ResultInfoData.put("Type", InfoResultSuccess.get("Interface").toString().toUpperCase(Locale.US).startsWith("LAN") ? "lan" : "wlan");
                    ResultInfoData.put("InstID", InstID);
                } else {
                    response.success = false;
                    response.errorCode = ((FailureResult) instResult).error.getCode();
                    response.errorMessage = ((FailureResult) instResult).error.getMessage().toString();
                    return response;
                }

                response.addData(ResultInfoData);
            }
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) queryResult).error.getCode();
            response.errorMessage = ((FailureResult) queryResult).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Reads Enable from IGD.FWSC1 of OBJ_FWSC_ID, the field that setWebManagement writes for 5518.
     */
    private static ApiResponse getRemoteControlStatus() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();

        Result result = GetInstRequest.create("OBJ_FWSC_ID", "IGD.FWSC1").execute();
        if (result instanceof GetInstResult) {
            ResultInfoData.put("Enable", ((GetInstResult) result).values.get("Enable").toString());
            response.addData(ResultInfoData);
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Sends two object writes in one RpcSetMultiple call. Each map names its object in rpc_obj and
     * its instance in rpc_inst, and its other keys are the fields to set. Only Enable comes from
     * params; the source address range and the WEB service port entry use fixed values.
     */
    private static ApiResponse setWebManagement(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setData = new ArrayList();
        Result result;

        HashMap setParams1 = new HashMap();
        setParams1.put("rpc_obj", "OBJ_FWSC_ID");
        setParams1.put("rpc_inst", "IGD.FWSC1");
        setParams1.put("Enable", ((String) params.get("Enable")).toString());
        setParams1.put("MinSrcIp", "0.0.0.0");
        setParams1.put("MaxSrcIp", "0.0.0.0");
        setData.add(setParams1);

        HashMap setParams2 = new HashMap();
        setParams2.put("rpc_obj", "OBJ_FW_SERVPORT_ID");
        setParams2.put("rpc_inst", "IGD.PortControl1");
        setParams2.put("ServPort", "80");
        setParams2.put("ServName", "WEB");
        setData.add(setParams2);

        result = RpcSetMultiple.create(setData).execute();

        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Sends the cmd_devrestart command through a DeviceRestartRequest on a new WebdAdapter, the
     * same kind of adapter the 5001 login uses. No data comes back.
     */
    private static ApiResponse restartDevice() {
        ApiResponse response = new ApiResponse();
        ArrayList restartParams = new ArrayList();
        restartParams.add(new NameValue("CmdId", "cmd_devrestart"));
        Result result = DeviceRestartRequest.create(new WebdAdapter(), restartParams).execute();

        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Applies the new ESSID, WPA2 PSK AES and the new passphrase as three object writes in one
     * RpcSetMultiple call, so a single Result covers all three. SSID and PassWord are only cast,
     * not passed through toString, so a missing key puts null into the map instead of throwing
     * here.
     */
    private static ApiResponse setWifiSsidAndSecurity(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setData = new ArrayList();
        Result result;

        HashMap setParams1 = new HashMap();
        setParams1.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        setParams1.put("rpc_inst", "IGD.LD1.WLAN1");
        setParams1.put("ESSID", (String) params.get("SSID"));
        setData.add(setParams1);

        HashMap setParams2 = new HashMap();
        setParams2.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        setParams2.put("rpc_inst", "IGD.LD1.WLAN1");
        setParams2.put("BeaconType", "11i");
        setParams2.put("11iAuthMode", "PSKAuthentication");
        setParams2.put("11iEncryptType", "AESEncryption");
        setData.add(setParams2);

        HashMap setParams3 = new HashMap();
        setParams3.put("rpc_obj", "OBJ_WLANPSK_ID");
        setParams3.put("rpc_inst", "IGD.LD1.WLAN1.PSK1");
        setParams3.put("KeyPassphrase", (String) params.get("PassWord"));
        setData.add(setParams3);

        result = RpcSetMultiple.create(setData).execute();

        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Does the same as setWifiSsidAndSecurity without the ESSID write: the security mode and the
     * passphrase are sent in one call.
     */
    private static ApiResponse setWifiSecurity(HashMap params) {
        ApiResponse response = new ApiResponse();
        ArrayList setData = new ArrayList();
        Result result;

        HashMap setParams1 = new HashMap();
        setParams1.put("rpc_obj", "OBJ_WLANCONFIG_ID");
        setParams1.put("rpc_inst", "IGD.LD1.WLAN1");
        setParams1.put("BeaconType", "11i");
        setParams1.put("11iAuthMode", "PSKAuthentication");
        setParams1.put("11iEncryptType", "AESEncryption");
        setData.add(setParams1);

        HashMap setParams2 = new HashMap();
        setParams2.put("rpc_obj", "OBJ_WLANPSK_ID");
        setParams2.put("rpc_inst", "IGD.LD1.WLAN1.PSK1");
        setParams2.put("KeyPassphrase", (String) params.get("PassWord"));
        setData.add(setParams2);

        result = RpcSetMultiple.create(setData).execute();

        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Returns no data, still with success, when there is no WAN connection named "WRT". For
     * "pppoe" the entry holds InstID, WANCType, UserName and Password. For "dhcp/static" it holds
     * InstID and the connection's Addressingtype as WANCType.
     */
    private static ApiResponse getWanConnectionConfig() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();
        String WANType = null;
        String InstID = null;
        ArrayList queryData = new ArrayList();

        Result result = QueryRequest.create("OBJ_ETHWANC_ID", "IGD", queryData).execute();
        if (result instanceof QueryResult) {
            HashMap ResultInfoData1 = ((QueryResult) result).values;
            // The Count is unboxed from the query's Integer, and the entries are maps, as in
            // checkWanConnection.
            int Count = (Integer) ResultInfoData1.get("Count");

            if (Count != 0) {
                for (int i = 1; i <= Count; i++) {
                    HashMap OBJETHWANCData = (HashMap) ResultInfoData1.get(String.valueOf(i));
                    if (OBJETHWANCData.get("WANCName").equals("WRT")) {
                        InstID = OBJETHWANCData.get("InstName").toString();
                        WANType = OBJETHWANCData.get("WANCType").toString();
                        break;
                    }
                }

                // No connection named "WRT" is answered like no connection at all
                if (WANType == null) {
                    response.success = true;
                } else if (WANType.equals("pppoe")) {
                    Result GetInstRequestresult1 = GetInstRequest.create("OBJ_ETHWANCPPP_ID", InstID).execute();
                    if (GetInstRequestresult1 instanceof GetInstResult) {
                        HashMap InfoResultSuccess = ((GetInstResult) GetInstRequestresult1).values;
                        response.success = true;
                        // A PPPoE connection is returned with its InstID and the stored UserName
                        // and Password, which 5504 can write back to that InstID.
                        ResultInfoData.put("WANCType", "pppoe");
                        ResultInfoData.put("InstID", InstID);
                        ResultInfoData.put("UserName", InfoResultSuccess.get("UserName").toString());
                        ResultInfoData.put("Password", InfoResultSuccess.get("Password").toString());
                        response.addData(ResultInfoData);
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) GetInstRequestresult1).error.getCode();
                        response.errorMessage = ((FailureResult) GetInstRequestresult1).error.getMessage().toString();
                    }
                } else if (WANType.equals("dhcp/static")) {
                    Result GetInstRequestresult2 = GetInstRequest.create("OBJ_ETHWANCIP_ID", InstID).execute();
                    if (GetInstRequestresult2 instanceof GetInstResult) {
                        HashMap InfoResultSuccess1 = ((GetInstResult) GetInstRequestresult2).values;
                        ResultInfoData.put("InstID", InstID);
                        // For an IP connection, WANCType holds the instance's Addressingtype
                        // instead of dhcp/static. That is the DHCP or Static that
                        // addDhcpWanConnection and addStaticWanConnection write.
                        ResultInfoData.put("WANCType", InfoResultSuccess1.get("Addressingtype").toString());
                        response.addData(ResultInfoData);
                        response.success = true;
                    } else {
                        response.success = false;
                        response.errorCode = ((FailureResult) GetInstRequestresult2).error.getCode();
                        response.errorMessage = ((FailureResult) GetInstRequestresult2).error.getMessage().toString();
                    }
                }
            } else {
                response.success = true;
            }
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Reads ConnStatus of the fixed IP connection IGD.WD1.WCD1.WCIP1, the instance 5003 falls back
     * to. Any value other than Connected is reported as UnConnected.
     */
    private static ApiResponse getWanConnectionStatus() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();

        Result result = GetInstRequest.create("OBJ_ETHWANCIP_ID", "IGD.WD1.WCD1.WCIP1").execute();
        if (result instanceof GetInstResult) {
            HashMap resultSuccess = ((GetInstResult) result).values;
            String ConnStatus = (String) resultSuccess.get("ConnStatus");
            if (ConnStatus.equals("Connected")) {
                ResultInfoData.put("ConnStatus", "Connected");
            } else {
                ResultInfoData.put("ConnStatus", "UnConnected");
            }
            response.addData(ResultInfoData);
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Sends an empty set to instance IGD of OBJ_WANDETECT_RE_ID. getWanDetectResult, for 5525,
     * later reads WanStatus and WanType from the same instance.
     */
    private static ApiResponse startWanDetection() {
        ApiResponse response = new ApiResponse();
        ArrayList setData = new ArrayList();

        Result result = RpcSet.create("OBJ_WANDETECT_RE_ID", "IGD", setData).execute();
        if (result instanceof SuccessResult) {
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }

    /**
     * Returns WanStatus and WanType as strings from the instance that startWanDetection writes to.
     */
    private static ApiResponse getWanDetectResult() {
        HashMap ResultInfoData = new HashMap();
        ApiResponse response = new ApiResponse();

        Result result = GetInstRequest.create("OBJ_WANDETECT_RE_ID", "IGD").execute();
        if (result instanceof GetInstResult) {
            HashMap resultSuccess = ((GetInstResult) result).values;
            ResultInfoData.put("WanStatus", resultSuccess.get("WanStatus").toString());
            ResultInfoData.put("WanType", resultSuccess.get("WanType").toString());
            response.addData(ResultInfoData);
            response.success = true;
        } else {
            response.success = false;
            response.errorCode = ((FailureResult) result).error.getCode();
            response.errorMessage = ((FailureResult) result).error.getMessage().toString();
        }

        return response;
    }
}
