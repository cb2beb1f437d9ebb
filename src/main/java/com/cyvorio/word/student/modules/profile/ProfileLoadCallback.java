package com.cyvorio.word.student.modules.profile;

import com.cyvorio.word.student.base.bean.TreeNode;

/**
 * Two-step listener: onStart first, then onDataLoaded with the loaded TreeNode.
 */
public interface ProfileLoadCallback {
    void onStart();

    void onDataLoaded(TreeNode tree);
}
