package imagetransform

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/** The crop that list and preview pictures are loaded with: centred, filling their view. */
class ImageTransformation : CenterCrop()
