/*
 * Downloads router template files into the app's files directory and answers questions about the
 * templates stored there. A download names its file after the last path segment of the link. On
 * success it deletes the other files of the same template so one version remains, then reports a
 * code chosen by the general flag. The static helpers read the model, firmware and version from a
 * local file named in the form model-firmware-vN.ext, or from RouterHelper when no file exists.
 * UpdateCheckHandler sends these values in its template checks.
 */
package unnamed;

import com.dorvoria.os.NetAPP;

import java.io.File;

public final class TemplateDownloadTask extends DownloadTask {
    /**
     * Set once when the class loads; the static lookup and delete helpers share it.
     */
    static String templateDir;
    
    /**
     * Selects the general-template result codes in onFinished instead of the model-template ones.
     */
    private boolean general;
    
    static {
        templateDir = NetAPP.getInstance().getFilesDir().getAbsolutePath();
    }
    
    public TemplateDownloadTask(String uri, boolean general) {
        // The target name is everything after the last slash: a link ending in /M-F-v5.xml saves
        // as M-F-v5.xml.
        super(uri, TemplateDownloadTask.templateDir, uri.substring(uri.lastIndexOf("/")+1));
        this.general = general;
    }
    
    @Override
    public final void onFinished(boolean success) {
        int code;
        if (success) {
            // Strips the version suffix. In M-F-v5.xml the last "v" is at index 4, so substring(0,
            // 3) gives "M-F", the prefix used to find older copies.
            int index = this.targetFileName.lastIndexOf("v");
            String fileName = this.targetFileName.substring(0, index-1);
            File dir = new File(TemplateDownloadTask.templateDir);
            File[] files = dir.listFiles(new ContainsFileNameFilter(fileName));
            
            for (int i=0; i<files.length; i++) {
                File file = files[i];
                // The file just written is kept, and every other file matching the prefix is
                // deleted.
                if (!file.getName().equals(this.targetFileName)) {
                    file.delete();
                }
            }
            
            code = general ? UpdateCheckHandler.DOWNLOAD_GENERAL_TEMPLATE_SUCC : UpdateCheckHandler.DOWNLOAD_TEMPLATE_SUCC;
        }
        else{
            code = general ? UpdateCheckHandler.DOWNLOAD_GENERAL_TEMPLATE_FAIL : UpdateCheckHandler.DOWNLOAD_TEMPLATE_FAIL;
        }
        // UpdateCheckHandler's matching case turns this code into the result of its stored
        // download request.
        RequestManager.getInstance().sendRequest(null, code, null, (ResultCallback) null);
        super.onFinished(success);
    }
    
    /**
     * Takes the fields from the first local template found. For M-F-v3.xml, splitting on "-" gives
     * model "M", firmware "F" and version "3", the text between the first "v" and the first "." of
     * the third part. A smart-router mark for the current BSSID forces version "0". With no local
     * file, model and firmware come from RouterHelper and the version is "0". Nulls and empty
     * values are then normalised, so firmware and version are never empty on return.
     */
    public static FirmwareInfo getFirmwareInfo() {
        FirmwareInfo firmwareInfo = new FirmwareInfo();
        File file = findTemplateFile();
        
        if (file != null) {
            String fileName = file.getName();
            String[] split = fileName.split("-");
            for (int i=0; i<split.length; i++) {
                String item = split[i];
                
                if (i == 0) {
                    firmwareInfo.model = item;
                }
                else {
                    if (i == 1) {
                        firmwareInfo.firmware = item;
                    }
                    else {
                        if (i == 2) {
                            firmwareInfo.version = item.substring(item.indexOf("v")+1, item.indexOf("."));
                        }
                    }
                }
            }
            
            String bssid = ScanManager.getBssid();
            if (RouterHelper.loadSmartRouter(bssid)) {
                firmwareInfo.version = "0";
            }
        }
        else {
            firmwareInfo.model = RouterHelper.getNetType();
            firmwareInfo.firmware = RouterHelper.getNeVersion();
            firmwareInfo.version = "0";
        }
        
        firmwareInfo.vendor = ScanManager.getInstance().getVendor(ScanManager.getBssid());
        if (firmwareInfo.vendor == null) {
            firmwareInfo.vendor = "";
        }

        if (firmwareInfo.model == null) {
            firmwareInfo.model = "";
        }

        if (firmwareInfo.firmware == null || firmwareInfo.firmware.isEmpty()) {
            firmwareInfo.firmware = "0";
        }

        if (firmwareInfo.version == null || firmwareInfo.version.isEmpty()) {
            firmwareInfo.version = "0";
        }
        
        return firmwareInfo;
    }
    
    /**
     * Returns the version of the first file matching the fixed common template name: for a name
     * ending in -v7.xml, the text between the last "v" and the last ".", here "7". With no match
     * the result is "0".
     */
    public static String getLatestTemplateVersion() {
        File file = null;
        String fileName = "TL-ZTE-Common-Initialization";
        
        File dir = new File(TemplateDownloadTask.templateDir);
        File[] files = dir.listFiles(new ContainsFileNameFilter(fileName));
        if (files.length != 0) {
            file = files[0];
        }
        
        String result;
        if (file != null) {
            String templateName = file.getName();
            int index = templateName.lastIndexOf("v");
            result = templateName.substring(index+1, templateName.lastIndexOf("."));
        }
        else {
            result = "0";
        }
        
        return result;
    }
    
    /**
     * Returns null unless RouterHelper knows both net type and version and at least one matching
     * file exists. With several matches it takes the first one listFiles returns, and that order
     * is not guaranteed.
     */
    public static File findTemplateFile() {
        File result = null;
        
        if (RouterHelper.getNetType() != null && RouterHelper.getNeVersion() != null) {
        	
            String fileName = templateName();
            
            File dir = new File(TemplateDownloadTask.templateDir);
            File[] files = dir.listFiles(new ContainsFileNameFilter(fileName));
        
            if (files.length != 0) {
            	result = files[0];
            }
        }
        
        return result;
    }
    
    /** The model template's name without its version: net type and version, "-" made "_". */
    private static String templateName() {
        // Dashes inside the two values become underscores, because "-" separates the fields that
        // getFirmwareInfo splits on. A net type of A-B and version 1-0 give A_B-1_0.
        return String.valueOf(RouterHelper.getNetType()).replace("-", "_")+"-"+String.valueOf(RouterHelper.getNeVersion()).replace("-", "_");
    }
    
    /**
     * Deletes every local file that matches the current model's template name. UpdateCheckHandler
     * calls it after clearing a smart-router mark, so no old copy is left.
     */
    public static void deleteMatchingTemplates() {
        String fileName = templateName();
        
        File dir = new File(TemplateDownloadTask.templateDir);
        File[] files = dir.listFiles(new ContainsFileNameFilter(fileName));
        
        for (int i=0; i<files.length; i++) {
            files[i].delete();
        }
    }
}
