/*
 * Fetches the pollutants JSON from Firebase Storage into a local file under the app's files
 * directory and maps it with Gson onto PollutantsInfo. Both entry points first ask for the
 * download URL of a flavor-specific object; if that fails, a failure listener retargets to a
 * shared baseFiles object and downloads that one instead. The blocking overload starts these tasks
 * and then reads the local file directly. The callback overload parses only inside a successful
 * download's completion listener. All listeners share one captured storageRef variable, so
 * whichever path it last pointed to is the one they read and log.
 */
package daltara.max.apiadapter.data.remote

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.OnProgressListener
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.data.PollutantsInfoDataStore
import daltara.max.apiadapter.models.PollutantsInfo
import daltara.max.apiadapter.utils.LogUtil
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * Singleton implementation of PollutantsInfoDataStore; it holds no fields, so each call builds its
 * own file handle, storage reference and listener chain.
 */
object FirebaseDataStore : PollutantsInfoDataStore {
    override fun getX(): Nothing = TODO("not implemented")

    @Throws(IOException::class)
    override fun getPollutantsInfo(context: Context): PollutantsInfo {
        // The same file name is used by both overloads, so a file downloaded by either one is what
        // the other later reads.
        val localPollutantsInfoJsonFile = File(context.filesDir, "pollutants_info_firebase.json")

        LogUtil.d("Try Download")

        val firebaseStorage: FirebaseStorage = FirebaseStorage.getInstance()

        // The object path is the flavor string followed by the file name; a flavor value of x
        // yields x/pollutants_info.json.
        var storageRef = firebaseStorage.reference.child("${EnviApi.getFlavor()}/pollutants_info.json")

        // Resolving the download URL acts as an existence check: only on success is the matching
        // getFile download started, and its failure triggers the baseFiles fallback.
        var pollutantsDownloadTask: Task<Uri> = storageRef.downloadUrl

        // Registration order of the failure, success and complete listeners is kept; the failure
        // listener reassigns the shared storageRef, so any listener reading it afterward sees the
        // baseFiles path.
        pollutantsDownloadTask.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                LogUtil.e("Download URL OnFailure: ${storageRef.path} -- $e")
                // Fall back to the shared file when the flavor has none
                storageRef = firebaseStorage.reference.child("baseFiles/pollutants_info.json")
                // Only a success listener is attached to the fallback lookup, so if baseFiles is
                // also missing nothing further runs on this path.
                storageRef.downloadUrl.addOnSuccessListener(
                    object : OnSuccessListener<Uri> {
                        override fun onSuccess(it: Uri) {
                            // getFile writes the object's bytes into the local JSON file,
                            // replacing its previous content on success.
                            val downloadTask: FileDownloadTask =
                                storageRef.getFile(localPollutantsInfoJsonFile)
                            downloadTask.addOnProgressListener(object :
                                OnProgressListener<FileDownloadTask.TaskSnapshot> {
                                override fun onProgress(it: FileDownloadTask.TaskSnapshot) {
                                    // Percent of bytes received, for example 512 of 2048 bytes
                                    // gives 25.0; as double arithmetic, a zero totalByteCount
                                    // yields NaN or Infinity rather than throwing.
                                    val progress: Double =
                                        (100.0 * it.bytesTransferred) / it.totalByteCount
                                }
                            }).addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: Exception) {
                                    LogUtil.e("Download ${storageRef.path} OnFailure ${e.message}")
                                }
                            }).addOnCompleteListener(object :
                                OnCompleteListener<FileDownloadTask.TaskSnapshot> {
                                override fun onComplete(it: Task<FileDownloadTask.TaskSnapshot>) {
                                    LogUtil.e("Download ${storageRef.path} OnComplete isSuccessful: ${it.isSuccessful}")
                                    if (it.isSuccessful) {
                                    }
                                }
                            })
                        }
                    })
            }
        }).addOnSuccessListener(object : OnSuccessListener<Uri> {
            // Runs when the flavor-specific object exists; storageRef still holds the flavor path
            // here.
            override fun onSuccess(it: Uri) {
                LogUtil.e("Download URL OnSuccess: ${storageRef.path} -- $it")
                val downloadTask: FileDownloadTask =
                    storageRef.getFile(localPollutantsInfoJsonFile)

                downloadTask.addOnProgressListener(object :
                    OnProgressListener<FileDownloadTask.TaskSnapshot> {
                    override fun onProgress(it: FileDownloadTask.TaskSnapshot) {
                        val progress: Double = (100.0 * it.bytesTransferred) / it.totalByteCount
                    }
                }).addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        LogUtil.e("Download file OnFailure ${e.message}")
                    }
                }).addOnCompleteListener(object :
                    OnCompleteListener<FileDownloadTask.TaskSnapshot> {
                    override fun onComplete(it: Task<FileDownloadTask.TaskSnapshot>) {
                        LogUtil.e("Download file OnComplete isSuccessful: ${it.isSuccessful}")
                    }
                })

            }
        }).addOnCompleteListener(object : OnCompleteListener<Uri> {
            // Fires after either the success or failure listener; on failure it queries the URL of
            // whatever storageRef then points to.
            override fun onComplete(it: Task<Uri>) {
                LogUtil.e("Download URL OnComplete isSuccessful: ${it.isSuccessful} -- ${storageRef.path} -- ${it.exception}")
                if (!it.isSuccessful) {
                    pollutantsDownloadTask = storageRef.downloadUrl
                }
            }
        })

        // TypeToken captures PollutantsInfo as a reflective Type for Gson's generic fromJson.
        val dataType = object : TypeToken<PollutantsInfo>() {}.type
        // The read happens when control reaches this line, independent of the listeners registered
        // above; if the file does not exist yet, FileReader throws FileNotFoundException, an
        // IOException matching the declared @Throws.
        val fileReader = FileReader(localPollutantsInfoJsonFile)
        // The reader is parsed into a JSON tree inside use, which closes it, and the tree is then
        // mapped onto PollutantsInfo outside the use block.
        return fileReader.use { JsonParser().parse(fileReader) }.let { Gson().fromJson<PollutantsInfo>(it, dataType) }
    }


    /**
     * Asynchronous variant: returns immediately, and callback is invoked from a download
     * completion listener only after a successful download of either the flavor or baseFiles
     * object.
     */
    fun getPollutantsInfo(context: Context, callback: (PollutantsInfo) -> Unit) {
        val localPollutantsInfoJsonFile = File(context.filesDir, "pollutants_info_firebase.json")

        // Guarantees the target file exists before any download writes to it; an existing file is
        // left as is.
        if (!localPollutantsInfoJsonFile.exists()) {
            localPollutantsInfoJsonFile.createNewFile()
        }
        LogUtil.e("FirebaseStorage.getInstance() Download")
        val firebaseStorage: FirebaseStorage = FirebaseStorage.getInstance()

        var storageRef = firebaseStorage.reference.child("${EnviApi.getFlavor()}/pollutants_info.json")

        // Declared val here, unlike the blocking overload, because its complete listener never
        // reassigns it.
        val pollutantsDownloadTask = storageRef.downloadUrl

        // Same fallback as the blocking overload: a failed URL lookup switches the shared
        // storageRef to baseFiles and downloads from there.
        pollutantsDownloadTask.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(it: Exception) {
                LogUtil.e("Download URL OnFailure: ${storageRef.path} -- $it")
                // Fall back to the shared file when the flavor has none
                storageRef = firebaseStorage.reference.child("baseFiles/pollutants_info.json")
                // No failure listener on this lookup, so when both objects are missing callback is
                // never called.
                storageRef.downloadUrl.addOnSuccessListener(
                    object : OnSuccessListener<Uri> {
                        override fun onSuccess(it: Uri) {
                            LogUtil.e("Download file started: ${storageRef.path}")
                            // The download starts only after the fallback URL resolves, and it
                            // writes into the same local file.
                            val downloadTask: FileDownloadTask =
                                storageRef.getFile(localPollutantsInfoJsonFile)
                            downloadTask.addOnProgressListener(object :
                                OnProgressListener<FileDownloadTask.TaskSnapshot> {
                                override fun onProgress(it: FileDownloadTask.TaskSnapshot) {
                                    // Same percentage as the worked example above; here it is
                                    // logged on every progress event.
                                    val progress: Double =
                                        (100.0 * it.bytesTransferred) / it.totalByteCount
                                    LogUtil.e("Download ${storageRef.path} -- $progress %")
                                }
                            }).addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: Exception) {
                                    LogUtil.e("Download ${storageRef.path} OnFailure ${e.message}")
                                }
                            }).addOnSuccessListener(object : OnSuccessListener<FileDownloadTask.TaskSnapshot>{
                                override fun onSuccess(it: FileDownloadTask.TaskSnapshot) {
                                    LogUtil.e("Download ${storageRef.path} OnSuccess")
                                }

                            }).addOnCompleteListener(object :
                                OnCompleteListener<FileDownloadTask.TaskSnapshot> {
                                // Completion fires on both outcomes, so the isSuccessful check
                                // below is what restricts parsing to a finished download.
                                override fun onComplete(it: Task<FileDownloadTask.TaskSnapshot>) {
                                    LogUtil.e("Download ${storageRef.path} OnComplete isSuccessful: ${it.isSuccessful}")
                                    if (it.isSuccessful) {
                                        LogUtil.e("Download ${storageRef.path} OnComplete : ${it.result}")
                                        // Parsing is repeated in each branch because each
                                        // completion listener reads the file only after its own
                                        // download finishes.
                                        val dataType =
                                            object : TypeToken<PollutantsInfo>() {}.type
                                        val fileReader =
                                            FileReader(localPollutantsInfoJsonFile)
                                        // The callback receives the Gson result; an exception from
                                        // parsing propagates out of this listener and callback is
                                        // not called.
                                        fileReader.use { JsonParser().parse(fileReader) }.let {
                                            callback(
                                                Gson().fromJson<PollutantsInfo>(
                                                    it,
                                                    dataType
                                                )
                                            )
                                        }
                                    }
                                }
                            })
                        }
                    })
            }
        }).addOnSuccessListener(object : OnSuccessListener<Uri> {
            // Flavor-specific object found; storageRef has not been reassigned on this path.
            override fun onSuccess(it: Uri) {
                LogUtil.e("Download URL OnSuccess: ${storageRef.path} -- $it")
                LogUtil.e("Download file started: ${storageRef.path}")
                // Downloads the flavor object into the shared local file.
                val downloadTask: FileDownloadTask =
                    storageRef.getFile(localPollutantsInfoJsonFile)

                downloadTask.addOnProgressListener(object :
                    OnProgressListener<FileDownloadTask.TaskSnapshot> {
                    override fun onProgress(it: FileDownloadTask.TaskSnapshot) {
                        val progress: Double = (100.0 * it.bytesTransferred) / it.totalByteCount
                        LogUtil.e("Download ${storageRef.path} -- $progress %")
                    }
                }).addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        LogUtil.e("Download ${storageRef.path} OnFailure ${e.message}")
                    }
                }).addOnSuccessListener(object : OnSuccessListener<FileDownloadTask.TaskSnapshot>{
                    override fun onSuccess(it: FileDownloadTask.TaskSnapshot) {
                        LogUtil.e("Download ${storageRef.path} OnSuccess")
                    }

                }).addOnCompleteListener(object :
                    OnCompleteListener<FileDownloadTask.TaskSnapshot> {
                    override fun onComplete(it: Task<FileDownloadTask.TaskSnapshot>) {
                        LogUtil.e("Download ${storageRef.path} OnComplete isSuccessful: ${it.isSuccessful}")
                        // Only a successful download is parsed, so callback sees the freshly
                        // written file.
                        if (it.isSuccessful) {
                            LogUtil.e("Download ${storageRef.path} OnComplete : ${it.result}")
                            val dataType = object : TypeToken<PollutantsInfo>() {}.type
                            val fileReader = FileReader(localPollutantsInfoJsonFile)
                            // Closes the reader before mapping, then passes the mapped
                            // PollutantsInfo to callback.
                            fileReader.use { JsonParser().parse(fileReader) }.let {
                                callback(Gson().fromJson<PollutantsInfo>(it, dataType))
                            }
                        }
                    }
                })
            }
        }).addOnCompleteListener(object : OnCompleteListener<Uri> {
            // Logs only; on failure, the log shows the baseFiles path if the failure listener has
            // already reassigned storageRef.
            override fun onComplete(it: Task<Uri>) {
                LogUtil.e("Download URL OnComplete isSuccessful: ${it.isSuccessful} -- ${storageRef.path} -- ${it.exception}")
            }
        })
    }
}
