package com.brarirex.desktop.platform

import com.brarirex.platform.Photos

/** The desktop's [Photos]: the photos folder beside the ledger. */
class DesktopPhotos : Photos
