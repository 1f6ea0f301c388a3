/*
 * Serves fixed JSON product lists to the UI without any network access. The page number stored in
 * the shared data map picks one of three hard-coded JSON arrays, which is built as text on the
 * AsyncTask worker thread and handed to onPostExecute on the UI thread. There Gson turns the text
 * into either one ApparelProduct or an array of them, depending on whether the text starts with an
 * opening brace. The stored result type then decides which of the two empty postExecuteHandler
 * overloads receives the value, so a caller only gets data by overriding the overload that matches
 * the result type it set. The page has to be in the map before execute is called, and a page
 * outside one to three yields an empty string and a null delivered to the handler.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velvania.solutions.jasaantar.models.ApparelProduct;
import com.velvania.solutions.jasaantar.models.ResultType;

import java.util.HashMap;

/**
 * This class is used to generate sample data for testing the UI.
 */
public class OfflineProductAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * Shared between the caller and doInBackground; the only key read is "page", and it must map
     * to an Integer because doInBackground casts it to Integer and then unboxes it to an int. The
     * constructor seeds it with 1, so a task executed without touching the map returns the first
     * list. The map is read on the worker thread, so change it before execute and not while the
     * task runs. A missing key makes doInBackground throw a NullPointerException, and a value of
     * another type makes it throw a ClassCastException, instead of producing a result.
     */
    public HashMap<String, Object> data;

    // this value determines which postExecuteHandler receives the parsed "model" objects
    private ResultType mResultType;

    /**
     * Leaves the task ready to run with defaults, page 1 and array delivery, so only a caller that
     * wants another page or the single-object handler needs to touch data or call setResultType
     * before execute.
     */
    public OfflineProductAsyncTask() {
        // A plain HashMap with no synchronization; the handoff to the worker thread works because
        // the map is filled on the calling thread before execute starts the background work.
        data = new HashMap<String, Object>();

        // Autoboxed to an Integer, which is the type the cast in doInBackground expects; putting a
        // Long such as 1L or a String such as "1" under this key would make that cast throw.
        data.put("page", 1);

        // ARRAY is the default because every text prepareDebugData can build is a JSON array, so
        // with this default the array overload is the one that receives parsed products.
        mResultType = ResultType.ARRAY;
    }

    /**
     * Only affects a run if it is called before onPostExecute runs, because that method reads the
     * field once, on the UI thread, to choose which overload to call. Any value other than ARRAY
     * routes the result to the single-product overload, which for the texts built here means that
     * overload receives null.
     */
    public void setResultType(ResultType resultType) {
        mResultType = resultType;
    }

    /**
     * Runs on the AsyncTask worker thread and receives the arguments given to execute, but never
     * reads them, so the page can only be chosen through the data map. The string it returns is
     * the exact text AsyncTask later passes to onPostExecute.
     */
    @Override
    protected String doInBackground(String... strings) {
        // The cast needs an Integer under "page"; a null here does not fail on this line but turns
        // into a NullPointerException on the next one, where the value is unboxed into the int
        // parameter of prepareDebugData.
        Integer page = (Integer) data.get("page");
        // Always yields a non-null String: pages 1, 2 and 3 give arrays of 35, 10 and 11 objects,
        // and any other number, including 0 or a negative page, gives an empty string.
        return prepareDebugData(page);
    }

    /**
     * runs on the UI thread, so parsing and the handler call both happen there; exactly one
     * postExecuteHandler overload is called per run, even when nothing was parsed
     */
    @Override
    protected void onPostExecute(String result) {
        // A new Gson with default settings on every run; default Gson matches JSON keys to
        // ApparelProduct fields by exact, case-sensitive name or serialized-name annotation, and
        // leaves out keys that match no field.
        Gson gson = new Gson();
        // Both variables start as null, and parsing fills at most one of them, the one matching
        // the shape of the text, so whichever handler does not match that shape receives null.
        ApparelProduct[] products = null;
        // Only filled when the text begins with an opening brace, which none of the texts from
        // prepareDebugData do; with the current data this stays null.
        ApparelProduct product = null;

        // An empty string is what prepareDebugData returns for an unknown page; the check skips
        // parsing in that case so both variables stay null and the handler below still runs once.
        // The null test comes first so startsWith is never called on a null reference.
        if (result != null && !result.isEmpty()) {
            // check if the data starts with "{" to decipher whether it is a single object or an array
            // unfortunately json does not have a "type" property
            if (result.startsWith("{"))
                product = gson.fromJson(result, ApparelProduct.class);
            else
                products = gson.fromJson(result, ApparelProduct[].class);
        }

        // The choice rests only on mResultType, not on what was parsed. With ARRAY and page 1, the
        // array overload receives 35 products; with any other result type, the single overload
        // receives null, because every text built here begins with a bracket and so only the array
        // variable was filled.
        if (mResultType == ResultType.ARRAY)
            postExecuteHandler(products);
        else
            postExecuteHandler(product);
    }

    /**
     * Empty hook that receives the parsed array when the result type is ARRAY; a subclass
     * overrides it to use the data. It runs on the UI thread and receives null when the text was
     * empty or when it held a single object instead of an array.
     */
    protected void postExecuteHandler(ApparelProduct[] products) {
    }

    /**
     * Empty hook called for every result type other than ARRAY. It receives a parsed product only
     * when the text starts with an opening brace, which none of the texts built below do, so with
     * this data it receives null.
     */
    protected void postExecuteHandler(ApparelProduct product) {
    }

    /**
     * Builds the JSON text fragment by fragment in one StringBuilder. Each product object is a run
     * of key-value fragments in which every fragment but the last ends with a comma, and
     * consecutive objects are separated by the comma appended with each closing brace except the
     * last. The switch has no default branch, so a page other than 1, 2 or 3 appends nothing and
     * the method returns an empty string.
     */
    private String prepareDebugData(int page) {

        // Starts empty, and for an unknown page it stays empty; that empty text is exactly what
        // onPostExecute tests to skip parsing.
        StringBuilder rawJson = new StringBuilder();

        // The switch is on the primitive int, so a zero or negative page falls through every case
        // in the same way as a page above 3, ending with the empty builder.
        switch (page) {
            // Page 1 is the longest list: one dress, then 33 shirt objects, then one blazer, 35
            // objects in all, in that order.
            case 1:
                // The opening bracket makes the finished text start with "[" instead of "{", which
                // is what sends onPostExecute down the array branch.
                rawJson.append("[");
                // First object, the dress with no discount. Its keys appear in alphabetical order,
                // the same order every object in all three lists uses; Gson does not depend on key
                // order, so the order only matters for reading these blocks.
                rawJson.append("{");
                // Keys begin with a capital letter, so they only fill ApparelProduct fields whose
                // names or serialized names use exactly that spelling, since default Gson matching
                // is case-sensitive.
                rawJson.append("\"BrandName\":\"Exec\",");
                // Colors is a JSON object from color name to a number, not a list, so whatever
                // ApparelProduct field receives it needs a type Gson can read from an object, such
                // as a map; every color count in this file is 1.
                rawJson.append("\"Colors\":{\"Red\":1,\"Black\":1,\"Blue\":1},");
                // The same description text is used by every object in all three lists, so
                // description length never varies in this sample data.
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                // The discount percentage is written as a fraction, not a value from 0 to 100: 0.0
                // for the dress, 0.5 for the shirts and 0.4 for the blazer.
                rawJson.append("\"DiscountPercentage\":0.0000,");
                // In every object TotalPrice equals OriginalPrice minus DiscountPrice; for this
                // dress that is 250000 - 0 = 250000.
                rawJson.append("\"DiscountPrice\":0.0000,");
                // IsActive is true in every object of all three lists, so none of this data
                // exercises an inactive product.
                rawJson.append("\"IsActive\":true,");
                // The number after the # equals the page number, #1 here and #2 and #3 on the
                // other pages, so a rendered item shows which page's list it came from.
                rawJson.append("\"Name\":\"Chic Long Dress #1\",");
                // Prices are whole numbers written with four decimal places; how they end up in
                // the model depends on the ApparelProduct field type, which this class does not
                // see.
                rawJson.append("\"OriginalPrice\":250000.0000,");
                // ParentID is -1 in every object here, and nothing in this class reads it.
                rawJson.append("\"ParentID\":-1,");
                // ProductID 1 is used for the dress on all three pages, and the shirts share one
                // ID among themselves, so IDs repeat both across pages and within a page; nothing
                // in this class deduplicates them.
                rawJson.append("\"ProductID\":1,");
                // Rate is 0 in every object of all three lists.
                rawJson.append("\"Rate\":0.0000,");
                // Sizes is a JSON array of strings, the same three sizes for every object, unlike
                // Colors, which is an object keyed by name.
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                // Last key of the object, so its fragment has no trailing comma and the next
                // append closes the object directly.
                rawJson.append("\"TotalPrice\":250000.0000");
                // The closing brace carries the comma that separates this object from the next;
                // only the final object of each list closes with a bare brace.
                rawJson.append("},");
                // Start of the run of 33 shirt objects on page 1; each has the same name,
                // ProductID 11 and the same prices, so within this run the objects differ only by
                // their position in the array.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                // Shirt discount traced through: 0.5 of 300000 is 150000, which matches
                // DiscountPrice, and TotalPrice is 300000 - 150000 = 150000.
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                // Every shirt on every page uses ProductID 11, so a map keyed by ProductID would
                // keep only one of them.
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Third object of page 1; from here each 15-line shirt block repeats the previous
                // one, which is how the page reaches 35 objects.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Eighteenth object, the middle of the 35 on page 1; the shirt blocks continue
                // unchanged until the blazer at the end.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Thirty-third and last shirt on page 1; its closing brace still carries a comma
                // because the blazer follows.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #1\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // The blazer closes page 1: OriginalPrice 350000 minus DiscountPrice 150000 gives
                // TotalPrice 200000, and it is the only object on the page with a discount
                // fraction of 0.4.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Outer Circle\",");
                rawJson.append("\"Colors\":{\"Navy\":1,\"Black\":1,\"Grey\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.4000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Sophisticated Blazer #1\",");
                rawJson.append("\"OriginalPrice\":350000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":18,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":200000.0000");
                // A bare closing brace because this is the final object; the bracket appended next
                // ends the array.
                rawJson.append("}");
                // Closes the array, so the text for page 1 starts with "[" and ends with "]".
                rawJson.append("]");
                // Without this break, page 1 would fall through into case 2 and append a second
                // array directly after the first, giving text that is not a single JSON value.
                break;

            // Page 2 has the same layout with fewer items: one dress, 8 shirts and one blazer, 10
            // objects in all, with names ending in #2.
            case 2:


                // A fresh array; the builder is still empty here because each call runs exactly
                // one case.
                rawJson.append("[");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Exec\",");
                rawJson.append("\"Colors\":{\"Red\":1,\"Black\":1,\"Blue\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.0000,");
                rawJson.append("\"DiscountPrice\":0.0000,");
                rawJson.append("\"IsActive\":true,");
                // Same dress as on page 1 with the same ProductID and prices; only the page number
                // in the name differs.
                rawJson.append("\"Name\":\"Chic Long Dress #2\",");
                rawJson.append("\"OriginalPrice\":250000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":1,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":250000.0000");
                rawJson.append("},");
                // The 8 shirts of page 2 start here; apart from the #2 in the name they match the
                // page 1 shirts field for field.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Eighth and last shirt of page 2; its closing brace still carries a comma because
                // the blazer follows.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #2\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Page 2 blazer, with the same prices and discount as the page 1 blazer: 350000 -
                // 150000 = 200000.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Outer Circle\",");
                rawJson.append("\"Colors\":{\"Navy\":1,\"Black\":1,\"Grey\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.4000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Sophisticated Blazer #2\",");
                rawJson.append("\"OriginalPrice\":350000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":18,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":200000.0000");
                // Final object of page 2, so its brace has no comma before the closing bracket.
                rawJson.append("}");
                rawJson.append("]");

                // Keeps page 2 from falling through into case 3 and appending a second array.
                break;

            // Page 3: one dress, 9 shirts and one blazer, 11 objects, names ending in #3, so this
            // list is one shirt longer than page 2.
            case 3:
                // Opens the page 3 array; as on the other pages, the leading bracket is what
                // onPostExecute checks to parse an array.
                rawJson.append("[");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Exec\",");
                rawJson.append("\"Colors\":{\"Red\":1,\"Black\":1,\"Blue\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.0000,");
                rawJson.append("\"DiscountPrice\":0.0000,");
                rawJson.append("\"IsActive\":true,");
                // The dress again, with ProductID 1 and no discount, named for page 3.
                rawJson.append("\"Name\":\"Chic Long Dress #3\",");
                rawJson.append("\"OriginalPrice\":250000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":1,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":250000.0000");
                rawJson.append("},");
                // The 9 shirts of page 3 start here, each with ProductID 11 and a TotalPrice of
                // 150000.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Ninth and last shirt of page 3, followed by a comma because the blazer comes
                // next.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Suburb\",");
                rawJson.append("\"Colors\":{\"Black\":1,\"White\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.5000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Short Sleeve Shirt #3\",");
                rawJson.append("\"OriginalPrice\":300000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":11,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":150000.0000");
                rawJson.append("},");
                // Page 3 blazer, priced the same as on the other two pages.
                rawJson.append("{");
                rawJson.append("\"BrandName\":\"Outer Circle\",");
                rawJson.append("\"Colors\":{\"Navy\":1,\"Black\":1,\"Grey\":1},");
                rawJson.append("\"Description\":\"lorem ipusm dolor sit amet\",");
                rawJson.append("\"DiscountPercentage\":0.4000,");
                rawJson.append("\"DiscountPrice\":150000.0000,");
                rawJson.append("\"IsActive\":true,");
                rawJson.append("\"Name\":\"Sophisticated Blazer #3\",");
                rawJson.append("\"OriginalPrice\":350000.0000,");
                rawJson.append("\"ParentID\":-1,");
                rawJson.append("\"ProductID\":18,");
                rawJson.append("\"Rate\":0.0000,");
                rawJson.append("\"Sizes\":[\"S\",\"M\",\"L\"],");
                rawJson.append("\"TotalPrice\":200000.0000");
                // Bare brace for the final object of page 3.
                rawJson.append("}");
                // Closes the page 3 array, completing an 11-element JSON array.
                rawJson.append("]");
                // Last case of the switch; any page not matched by the three cases skips every
                // append and leaves the builder empty.
                break;

        }

        // For pages 1 to 3 this is one complete JSON array; for any other page the builder was
        // never appended to, and the empty string returned is what onPostExecute treats as no
        // data.
        return rawJson.toString();
    }
}
