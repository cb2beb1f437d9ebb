// Stand-in for the Chivox speech evaluation SDK's JsonResult: written from the app's calls.
package com.chivox.cube.output;

/**
 * The evaluation result as JSON text.
 */
public class JsonResult {

    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }

    @Override
    public String toString() {
        return jsonText;
    }
}
