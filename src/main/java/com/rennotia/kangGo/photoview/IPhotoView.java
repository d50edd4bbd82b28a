/*
 * Empty interface that declares no methods.
 */
package com.rennotia.kangGo.photoview;

public interface IPhotoView {
}
