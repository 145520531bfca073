/*
 * Handles the magazine category request and clears the loading flag on every outcome. A successful
 * raw body is parsed as a JSON list of RawTerm into mCategories, and the raw JSON is cached in
 * preferences only when that list is non-empty. Network failures, parse errors and error bodies
 * are reported through errorMessage.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lorlevex.news.server.json.RawTerm
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

internal class MagazineCategoryCallback(
    private val loading: MutableLiveData<Boolean>,
    private val mCategories: MutableLiveData<List<RawTerm?>?>,
    private val repository: NewsRepository,
    private val errorMessage: MutableLiveData<String?>
) : Callback<Any> {
    override fun onFailure(call: Call<Any>, t: Throwable) {
        loading.value = false
        errorMessage.value = t.message
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        loading.value = false
        val body = response.body() as ResponseBody?
        if (response.raw().isSuccessful && body != null) {
            try {
                val json = body.string()
                // getParameterized builds the List<RawTerm> type at runtime, since a plain List
                // class would lose the element type.
                val categories: List<RawTerm?>? = Gson().fromJson(json,
                    TypeToken.getParameterized(List::class.java, RawTerm::class.java).type)
                mCategories.value = categories
                // A null or empty list still reaches mCategories but keeps the previously cached
                // config.
                if (!categories.isNullOrEmpty()) {
                    // commit writes synchronously on the calling thread.
                    repository.categoryConfig.prefs.prefs.edit()
                        .putString("magazine_category_config", json).commit()
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                errorMessage.value = e.message
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // Used when there is no error body or reading it fails.
            var messsage = "unknown error"
            try {
                if (response.errorBody() != null) {
                    messsage = response.errorBody()!!.string()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            errorMessage.value = messsage
        }
    }

}
