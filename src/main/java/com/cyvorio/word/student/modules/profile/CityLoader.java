package com.cyvorio.word.student.modules.profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cyvorio.word.student.base.bean.TreeNode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the region tree from the asset city.json, an array of {id, name, children[]} nodes. Each
 * TreeNode gets the id as key, the name as value and the names from the top down to it, joined by
 * spaces, as extra ("广东省 广州市 天河区"). A node without children is one to pick schools in.
 * The callback hears onStart, then onDataLoaded with the root (null when the file can't be read).
 */
public class CityLoader {

    private static final String CITY_FILE = "city.json";

    private final Context context;
    private ProfileLoadCallback loadCallback;

    public CityLoader(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void setLoadCallback(ProfileLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void load() {
        new AsyncTask<Void, Void, TreeNode>() {
            @Override
            protected void onPreExecute() {
                if (loadCallback != null) {
                    loadCallback.onStart();
                }
            }

            @Override
            protected TreeNode doInBackground(Void... params) {
                try {
                    TreeNode root = new TreeNode();
                    root.setChildren(readNodes(new JSONArray(readAsset()), root));
                    return root;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(TreeNode root) {
                if (loadCallback != null) {
                    loadCallback.onDataLoaded(root);
                }
            }
        }.execute();
    }

    private String readAsset() throws Exception {
        InputStream in = context.getAssets().open(CITY_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static List<TreeNode> readNodes(JSONArray array, TreeNode parent) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            TreeNode node = new TreeNode(object.optString("id"), object.optString("name"));
            String parentPath = parent.getExtra();
            node.setExtra(parentPath == null || parentPath.isEmpty() ? node.getValue() : parentPath + " " + node.getValue());
            node.setParent(parent);
            JSONArray children = object.optJSONArray("children");
            if (children != null && children.length() > 0) {
                node.setChildren(readNodes(children, node));
            }
            nodes.add(node);
        }
        return nodes;
    }
}
