package com.brarirex.desktop.platform

import com.brarirex.platform.Photos

/** The desktop's [Photos]: an empty value the window provides as `LocalPhotos`; it holds and writes nothing. */
class DesktopPhotos : Photos
