// Stand-in for com.sw926.imagefileselector.ErrorResult (ImageFileSelector library, not served):
// why ImageFileSelector handed back no file.
package com.sw926.imagefileselector;

public enum ErrorResult {
    permissionDenied,
    canceled,
    error
}
