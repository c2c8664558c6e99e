package com.sk.sink.pad;

import com.sk.common.AlbumProperty;

/**
 * An album control as CellCtrlLoadData fills it from the engine: cleared, given each photo with
 * its state, asked for its layout, and told when an upload has finished.
 */
public interface ISKAlbumCtrl {

	public void RemoveAllPhotos();

	public AlbumProperty GetAlbumProperty();

	public void AppendPhotos(String path, int state);

	public void UpLoadSuccess();
}
