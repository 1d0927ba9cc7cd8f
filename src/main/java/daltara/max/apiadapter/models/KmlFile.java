/*
 * Downloads map overlay files for a pollutant into the app's internal files directory. The
 * listener variant starts a thread that fetches an HTML directory listing with Jsoup and picks
 * every link that mentions .kml or .png. It downloads each one asynchronously through the Retrofit
 * ApiClient, saves it with writeResponseBodyToDisk, and gives the listener a buffered stream of
 * the saved file. The second variant, also run by downloadTask, logs into an FTP server, lists a
 * GFS subdirectory and saves its first accepted file under a fixed name. Failures are logged and
 * not passed back to callers.
 */
package daltara.max.apiadapter.models;

import android.content.Context;
import android.os.AsyncTask;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.FileUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KmlFile {

    /**
     * Called once for each file saved, from the Retrofit callback. The stream is opened for the
     * receiver and not closed here, so the receiver must close it.
     */
    public interface KmlFileReceivedListener {
        void onKmlFileReceivedListener(InputStream is);
    }

    /**
     * Returns at once and does all network work on a new thread. The listener may be called any
     * number of times, including zero.
     */
    public static void getFtpKmlFile(final Context context, final int pollutantId, KmlFileReceivedListener listener) {

        new Thread(new Runnable() {

            public void run() {


                // The listing is fetched from the endpoint host without its API port, so that port
                // suffix is removed from the base URL.
                String baseUrl = EnviApi.getApiEndpoint().replace(":44301", "");

                boolean isKml = Const.FtpApi.isKml(pollutantId);
                // Each pollutant has its own directory under KML_MOBILE, and the listing URL ends
                // with a slash.
                String url = baseUrl + "KML_MOBILE/" + Const.FtpApi.getDirNameByPollId(pollutantId) + "/";

                Document mBlogDocument;

                try {

                    LogUtil.e("trying to download " + new URL(url));

                    mBlogDocument = Jsoup.connect(url).get();
                    LogUtil.e("mBlogDocument: " +mBlogDocument.toString() );
                    Elements linkArray = mBlogDocument.getElementsByAttribute("href");

                    List<File> fileList = new ArrayList<>();

                    for (Element link : linkArray) {
                        // The link is used as a path appended to baseUrl, both here and when
                        // building the download URL.
                        String urlString = link.attributes().get("href");
                        if (!(urlString.contains(".kml") || urlString.contains(".png"))) {
                            continue;
                        }
                        // The local name is the last path segment, so two links that end in the
                        // same name write to the same file.
                        String[] split = urlString.split("/");
                        String kmlFileName = split[split.length-1];

                        File file  = new File(context.getFilesDir(), kmlFileName);
                        fileList.add(file);

                        URL kmlFileUrl = new URL(baseUrl + urlString);
                        LogUtil.e("trying to download " + kmlFileUrl);
                        // enqueue returns immediately, so downloads overlap and can finish in any
                        // order; fileList only records the target files.
                        Call<ResponseBody> call = ApiClient.getApi().getString(kmlFileUrl.toString());
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    if (response.body() != null) {

                                        // The write runs on the callback thread; on failure the
                                        // listener is not called.
                                        boolean writtenToDisk = writeResponseBodyToDisk(context, file, response.body());

                                        if (writtenToDisk) {
                                            LogUtil.e("FTP File " + kmlFileUrl + " downloaded OK to " + file + "  " + DateUtils.dateToString(Calendar.getInstance().getTime(), "HH:mm:ss"));
                                        } else {
                                            LogUtil.e("FTP File " + kmlFileUrl + " has NOT been downloaded !!!");
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                    InputStream is;
                                    try {
                                        // Reached only after a successful write, so the file
                                        // exists when it is opened here.
                                        listener.onKmlFileReceivedListener(is = new BufferedInputStream(new FileInputStream(file)));
                                    } catch (FileNotFoundException e) {
                                        LogUtil.e("FTP File " + file + " not found: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    LogUtil.e("getString NotSuccessful" + " " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.e("getString " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                                t.printStackTrace();
                            }

                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }).start();
    }

    /**
     * Runs the FTP variant on a background thread. It returns the same message whatever the
     * outcome, because that method only logs errors.
     */
    public static class downloadTask extends AsyncTask<String, Void, String> {
        private Context context;
        private int pollId;
        public downloadTask(Context context, int pollId){
            this.context = context;
            this.pollId = pollId;
        }
        @Override
        protected String doInBackground(String... strings) {
            KmlFile.getFtpKmlFile(context, pollId);
            return new String("Download Successful");
        }
    }



    /**
     * Blocks on network I/O, so it must not run on the main thread.
     */
    public static void getFtpKmlFile(final Context context, final int pollutantId) {
        LogUtil.e("Download kml Start " + Calendar.getInstance());
        FTPClient ftpClient = new FTPClient();
        try {

            ftpClient.connect("203.0.113.10");
            ftpClient.login("FTP_USERNAME", "FTP_PASSWORD");
            FTPFile[] ftpDirectories = ftpClient.listDirectories();
            FTPFile[] ftpFiles = ftpClient.listFiles();
            String[] fileNames = ftpClient.listNames();
            ftpClient.enterLocalPassiveMode();

            // Binary mode keeps the file's bytes unchanged in transfer.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            String path = ftpClient.printWorkingDirectory();

            // The directory name is the pollutant's directory name with GFS appended, relative to
            // the login directory.
            String dirPath = Const.FtpApi.getDirNameByPollId(pollutantId) + "GFS";
            // Accepts regular files other than .json ones; directories and other entry types are
            // rejected.
            FTPFile[] fGFSFiles = ftpClient.listFiles(dirPath, new FTPFileFilter() {
                @Override
                public boolean accept(FTPFile file) {
                    if(file.isFile()){
                        if(file.getName().contains(".json")){
                            return false;
                        }
                        return true;
                    }{
                    return false;
                }
                }
            });
            // retrieveFile below uses a bare file name, so the working directory must first be the
            // GFS directory.
            ftpClient.changeWorkingDirectory(dirPath);
            FTPFile[] ftpFiles1 = ftpClient.listFiles();

            String[] fileNames1 = ftpClient.listNames();

            for(FTPFile file: fGFSFiles){
            }

            // Takes the first accepted entry in the server's listing order. An empty result throws
            // ArrayIndexOutOfBoundsException, which the general Exception handler below catches.
            String name = fGFSFiles[0].getName();
            // The local name is fixed, so each call overwrites the previous download whatever the
            // pollutant.
            File f = new File(context.getFilesDir(), "MaxFlowGFS.kml");
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
            boolean isWriten;
            try {
                isWriten = ftpClient.retrieveFile(name, outputStream);
            } finally {
                outputStream.close();
            }

            if (isWriten) {
                LogUtil.e("FTP File #1 has been downloaded successfully.");
            } else {
                LogUtil.e("FTP File #1 has NOT been downloaded !!!");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch(Exception ex){
            ex.printStackTrace();
        } finally {
            // Logs out and disconnects only when connected, so a failed connect causes no second
            // error here.
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        LogUtil.e("Download kml Stop " + Calendar.getInstance());
    }

    /**
     * Copies the body to the file in 4096-byte chunks and counts bytes for the log. Any I/O error
     * returns false and can leave part of the file written. Both streams are closed in the inner
     * finally, and an error while closing reaches the outer catch.
     */
    private static  boolean writeResponseBodyToDisk(Context context, File file, ResponseBody body) {
        try {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // -1 marks the end of the stream.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                }

                LogUtil.e("file download: " + file + " size:" + FileUtils.getStringSizeLengthFile(fileSizeDownloaded));

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
