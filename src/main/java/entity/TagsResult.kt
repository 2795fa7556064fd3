package entity

import model.TagItem

data class TagsResult(val tags: List<TagItem>? = null)
