package app.home2

/** The part of a post card that was tapped, as PostCardBinder hands it to PostActionListener.onLabelClick. */
enum class TagType { ANGLE, TITLE, IMAGE, READ_MORE }
