/*
 * Turns query descriptions into OData URL parameters as name/value pairs. It builds a $filter
 * expression from filter options, an $orderby list from sort options, and $top/$skip from a
 * 1-based page number, with the page size fixed at construction.
 */
package com.velvania.solutions.framework;

import android.text.TextUtils;

import com.velvania.solutions.framework.models.ODataOperator;
import com.velvania.solutions.framework.models.ODataQueryBaseOption;
import com.velvania.solutions.framework.models.ODataQueryOption;
import com.velvania.solutions.framework.models.ODataQueryOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class ODataProcessor {

    //region Fields
    private HashMap<ODataOperator, String> operatorTranslator;
    /**
     * Rows per page, sent as $top and used to compute $skip.
     */
    private int mPageSize;
    //endregion

    //region Constructor
    public ODataProcessor(int pageSize)
    {
        this.mPageSize = pageSize;
        //Store our operator translation for our while processing
        operatorTranslator = new HashMap<ODataOperator, String>();
        // Operators with an entry here are written as infix comparisons; other operators fall to
        // the switch below.
        operatorTranslator.put(ODataOperator.equals, "eq");
        operatorTranslator.put(ODataOperator.notEquals, "ne");

        operatorTranslator.put(ODataOperator.greaterThan, "gt");
        operatorTranslator.put(ODataOperator.equalGreaterThan, "ge");

        operatorTranslator.put(ODataOperator.lessThan, "lt");
        operatorTranslator.put(ODataOperator.equalLessThan, "le");
    }
    //endregion

    //region Public Methods
    public BasicNameValuePair processFilter(ArrayList<ODataQueryBaseOption> queryOptions) {
        ArrayList<String> translatedValues = new ArrayList<>();

        for (ODataQueryBaseOption queryOption : queryOptions){
            // An option of neither subclass contributes one empty value.
            String[] values = {""};
            if(queryOption instanceof ODataQueryOption)
            {
                values = new String[]{((ODataQueryOption) queryOption).value};
            }
            else if(queryOption instanceof ODataQueryOptions)
            {
                values = ((ODataQueryOptions)queryOption).values;
            }

            ArrayList<String> processedValues = new ArrayList<>();
            String formatPattern = "";
            boolean isComparison = false;
            //Check if we have a translation operator for the particular query
            if (operatorTranslator.containsKey(queryOption.operator))
            {
                // Comparison values are inserted unquoted; for example, column Age, greaterThan
                // and value 30 give (Age gt 30).
                formatPattern = "(%s %s %s)";
                isComparison = true;
            }
            else
            {
                switch (queryOption.operator)
                {
                    case contains:
                        // Case-insensitive substring test; for example, value ab'c on column Name
                        // gives (substringof(tolower('ab''c'),tolower(Name))).
                        formatPattern = "(substringof(tolower('%s'),tolower(%s)))";
                        break;
                }
            }

            // Operators without a pattern add nothing to the filter.
            if (!formatPattern.isEmpty())
            {
                for (String value : values) {
                    // Single quotes inside a quoted literal are escaped by doubling them
                    String literal = (!isComparison && value != null) ? value.replace("'", "''") : value;
                    processedValues.add(String.format(formatPattern, isComparison ? new String[]{queryOption.columnName, operatorTranslator.get(queryOption.operator), value} : new String[] { literal, queryOption.columnName }));
                }

                // Values of one option are OR-ed and separate options are AND-ed; for example,
                // Status equals {1, 2} gives ((Status eq 1) or (Status eq 2)).
                translatedValues.add("("+ TextUtils.join(" or ", processedValues)+")");
            }
        }

        // An empty option list yields $filter with an empty value.
        return new BasicNameValuePair("$filter",
                TextUtils.join(" and ", translatedValues));
    }

    public BasicNameValuePair processOrderBy(ArrayList<ODataQueryOption> sortOptions) {
        ArrayList<String> sortValues = new ArrayList<>();

        for (ODataQueryOption sortOption : sortOptions){
            // The option's value holds the direction; for example, Name and desc give "Name desc",
            // and entries are joined by commas.
            sortValues.add(String.format("%s %s", sortOption.columnName, sortOption.value));
        }

        return new BasicNameValuePair("$orderby",
                TextUtils.join(",", sortValues));
    }

    public ArrayList<BasicNameValuePair> processPage(int page){
        ArrayList<BasicNameValuePair> pagingValues = new ArrayList<>();

        pagingValues.add(new BasicNameValuePair("$top", Integer.toString(mPageSize)));
        // Pages start at 1: page 1 skips 0 rows, and page 3 with size 20 gives $top=20 and
        // $skip=40.
        pagingValues.add(new BasicNameValuePair("$skip", Integer.toString(mPageSize * (page - 1))));
        return  pagingValues;
    }
    //endregion
}
