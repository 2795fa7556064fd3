/*
 * Describes one song by title, artist and video id, and supplies three fixed sets of instances: a
 * loading marker, an empty marker and a built-in list of sample songs. Instances come either from
 * Gson parsing of JSON with title, artist and youtubeId keys or from direct construction as in the
 * companion. Two derived values, a YouTube watch-page link and the "title - artist" prompt text,
 * are recomputed from the stored fields on each read.
 */
package com.cydetro.ralnerix.ui.home

import com.google.gson.annotations.SerializedName

data class RandomSong(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("artist")
    val artist: String = "",
    @SerializedName("youtubeId")
    val youtubeId: String = "",
) {
    /**
     * Rebuilt by string templating on every access rather than stored, so it always follows the
     * current youtubeId, and Gson does not serialize it because it has no backing field. The id is
     * appended as is with no URL encoding: an id of abc yields the fixed watch-page prefix
     * followed directly by abc.
     */
    val youtubeUrl: String
        get() = "https://www.youtube.com/watch?v=$youtubeId"

    /** What the home page's prompt field shows for the chosen song. */
    val prompt: String
        get() = "$title - $artist"

    /**
     * Each value here is built once, when RandomSong is first initialized, and the same instances
     * are shared by every caller, so code can compare against them with == (data-class equality)
     * or === (identity).
     */
    companion object {
        /**
         * Only the title is set, so artist and youtubeId stay at their "" defaults; its prompt
         * therefore reads "loading - " and its link ends right after the v= parameter. Because
         * equality is field-based, any parsed song with title loading and no other fields compares
         * equal to this marker.
         */
        val loading = RandomSong("loading")
        /**
         * Built the same way as loading, with only the title set, so the two markers differ solely
         * by title and compare unequal to each other; the same field-based equality caveat applies
         * to a parsed song titled empty with blank artist and id.
         */
        val empty = RandomSong("empty")
        /**
         * A fixed array of 94 songs, each with all three fields set, so unlike the two markers
         * every prompt has both parts and every link carries an id. The val fixes the reference,
         * but the array itself is mutable, so overwriting an element changes what every other
         * reader sees. Titles alone are not unique: two entries are titled One with different
         * artists and ids, so telling songs apart needs the artist or id too. Valid indices run
         * from 0 to 93, and none of them holds loading or empty.
         */
        val samples = arrayOf(
            RandomSong(title = "Snuff", artist = "Slipknot", youtubeId = "W9y8aUi3qFY"),
            RandomSong(title = "Here Comes The Sun", artist = "The Beatles", youtubeId = "GKdl-GCsNJ0"),
            RandomSong(title = "I Won't Give Up", artist = "Jason Mraz", youtubeId = "TdN5GyTl8K0"),
            RandomSong(title = "Easy Come Easy Go", artist = "Imagine Dragons", youtubeId = "JllKk2V8ix0"),
            RandomSong(title = "Monster", artist = "Shawn Mendes, Justin Bieber", youtubeId = "MPbUaIZAaeA"),
            RandomSong(title = "Lucky (feat. Colbie Caillat)", artist = "Jason Mraz", youtubeId = "acvIVA9-FMQ"),
            RandomSong(title = "Antisocial", artist = "Ed Sheeran & Travis Scott", youtubeId = "CfkxLRuSteI"),
            RandomSong(title = "Dont Stop Me Now", artist = "Queen", youtubeId = "qaH7exO9GzQ"),
            RandomSong(title = "Come Around Me", artist = "Justin Bieber", youtubeId = "X-lqRU3COow"),
            RandomSong(title = "Take Me Out", artist = "Franz Ferdinand", youtubeId = "GhCXAiNz9Jo"),
            RandomSong(title = "Blinding Lights", artist = "The Weeknd", youtubeId = "XwxLwG2_Sxk"),
            RandomSong(title = "Gimme What I Want", artist = "Miley Cyrus", youtubeId = "_knNYThfGOQ"),
            RandomSong(title = "Oh, Pretty Woman", artist = "Roy Orbison", youtubeId = "3KFvoDDs0XM"),
            RandomSong(title = "Hero", artist = "Enrique Iglesias", youtubeId = "3gAJWGYRHVU"),
            RandomSong(title = "Dont Dream Its Over", artist = "Crowded House", youtubeId = "-5QA0Y3Yjlc"),
            RandomSong(title = "Stitches", artist = "Shawn Mendes", youtubeId = "VbfpW0pbvaU"),
            RandomSong(title = "All Of Me", artist = "John Legend", youtubeId = "ngq5Aw0Q6rQ"),
            RandomSong(title = "Glitch", artist = "Taylor Swift", youtubeId = "Y2a73EvnZ4s"),
            RandomSong(title = "I Will Always Love You", artist = "Whitney Houston", youtubeId = "T9Ybsvw_0p4"),
            RandomSong(title = "I Love Rock 'n' Roll", artist = "Joan Jett", youtubeId = "iC8oP4Z_xPw"),
            RandomSong(title = "Layla", artist = "Eric Clapton", youtubeId = "5dCSUD37qxQ"),
            RandomSong(title = "Can't Stop", artist = "Red Hot Chili Peppers", youtubeId = "8DyziWtkfBw"),
            RandomSong(title = "Supermarket Flowers", artist = "Ed Sheeran", youtubeId = "bIB8EWqCPrQ"),
            RandomSong(title = "Help", artist = "The Beatles", youtubeId = "MKUex3fci5c"),
            RandomSong(title = "Give Me Love", artist = "Ed Sheeran", youtubeId = "ZFk3aOvAUvc"),
            RandomSong(title = "Kashmir (Remaster)", artist = "Kashmir", youtubeId = "tzVJPgCn-Z8"),
            RandomSong(title = "Another Brick In The Wall Part 2", artist = "Pink Floyd", youtubeId = "34ZmKbe5oG4"),
            RandomSong(title = "Release", artist = "Imagine Dragons", youtubeId = "XnKgoev55LM"),
            RandomSong(title = "You're Still The One", artist = "Shania Twain", youtubeId = "J6cNvjOn4gM"),
            RandomSong(title = "Grenade", artist = "Bruno Mars", youtubeId = "SR6iYWJxHqs"),
            RandomSong(title = "Santeria", artist = "Sublime", youtubeId = "k3ZeUL4fRyk"),
            RandomSong(title = "Stoned", artist = "Ed Sheeran", youtubeId = "69izQLfoi3w"),
            RandomSong(title = "This Love (Taylor's Version)", artist = "Taylor Swift", youtubeId = "mvxQYPR4lmU"),
            RandomSong(title = "The Greatest Showman - Never Enough", artist = "Loren Allred", youtubeId = "3OlxmhfYDnk"),
            RandomSong(title = "Highway To Hell", artist = "AC/DC", youtubeId = "LMuDrj5BpM0"),
            RandomSong(title = "Hearts Don't Break Round Here [Official Audio]", artist = "Ed Sheeran", youtubeId = "20pAJPNaAyw"),
            RandomSong(title = "Here I Am To Worship", artist = "Chris Tomlin", youtubeId = "ZUh8ltwxB_I"),
            RandomSong(title = "Until I Found You (Em Beihold Version)", artist = "Em Beihold", youtubeId = "kPlSyYtE63M"),
            RandomSong(title = "Coney Island", artist = "Taylor Swift feat. The National", youtubeId = "c_p_TBaHvos"),
            RandomSong(title = "Heaven", artist = "Niall Horan", youtubeId = "4G9LwTTnn_k"),
            RandomSong(title = "Run (Taylor's Version)", artist = "Taylor Swift", youtubeId = "flv8AEWrRMI"),
            RandomSong(title = "Harana", artist = "Parokya ni Edgar", youtubeId = "4uzgcpSR-_4"),
            RandomSong(title = "Welcome To The Black Parade", artist = "My Chemical Romance", youtubeId = "RRKJiM9Njr8"),
            RandomSong(title = "Cornelia Street", artist = "Taylor Swift", youtubeId = "VikHHWrgb4Y"),
            RandomSong(title = "Lost", artist = "Linkin Park", youtubeId = "7NK_JOkuSVY"),
            RandomSong(title = "Forever My Love", artist = "J Balvin & Ed Sheeran", youtubeId = "bqtMJ391poA"),
            RandomSong(title = "Seven", artist = "Taylor Swift", youtubeId = "pEY-GPsru_E"),
            RandomSong(title = "You And I", artist = "One Direction", youtubeId = "aBJrbFdGFyw"),
            RandomSong(title = "Sweet Caroline", artist = "Neil Diamond", youtubeId = "jzXt7YvK9Hw"),
            RandomSong(title = "Man In The Mirror", artist = "Michael Jackson", youtubeId = "PivWY9wn5ps"),
            RandomSong(title = "You Never Know Lyrics (Color Coded Lyrics)", artist = "BLACKPINK", youtubeId = "Q9rEE-6Tafo"),
            RandomSong(title = "Cant Help Falling In Love", artist = "Elvis Presley", youtubeId = "MqazV4hbu8E"),
            RandomSong(title = "Africa", artist = "Toto", youtubeId = "FTQbiNvZqaY"),
            RandomSong(title = "I Will Follow You Into The Dark", artist = "Death Cab for Cutie", youtubeId = "NDHY1D0tKRA"),
            RandomSong(title = "Cheap Thrills (Performance Edit)", artist = "Sia", youtubeId = "31crA53Dgu0"),
            RandomSong(title = "High", artist = "Miley Cyrus", youtubeId = "uQNa4b5ZROU"),
            RandomSong(title = "The Truth Untold", artist = "BTS feat. Steve Aoki", youtubeId = "WMDgIBX6qSQ"),
            RandomSong(title = "Reelin In The Years", artist = "Steely Dan", youtubeId = "4dPRGfGmCmU"),
            RandomSong(title = "Yebbas Heartbreak", artist = "Drake feat. YEBBA", youtubeId = "9rlW2rUzyn0"),
            RandomSong(title = "Hysteria", artist = "Muse", youtubeId = "3dm_5qWWDV8"),
            RandomSong(title = "One Day", artist = "Matisyahu", youtubeId = "WRmBChQjZPs"),
            RandomSong(title = "Stolen Dance", artist = "Milky Chance", youtubeId = "iX-QaNzd-0Y"),
            RandomSong(title = "Free Fallin", artist = "Tom Petty", youtubeId = "SccggMlZQtw"),
            RandomSong(title = "One", artist = "Ed Sheeran", youtubeId = "Ix9NXVIbm2A"),
            RandomSong(title = "Side To Side", artist = "Ariana Grande ft. Nicki Minaj", youtubeId = "SXiSVQZLje8"),
            RandomSong(title = "Telepathy", artist = "BTS", youtubeId = "ktCYLb_GQws"),
            RandomSong(title = "Cold As You", artist = "Taylor Swift", youtubeId = "ckjjD_MgnWE"),
            RandomSong(title = "Last Resort (Squeaky Clean Version)", artist = "Papa Roach", youtubeId = "j0lSpNtjPM8"),
            RandomSong(title = "Mr Blue Sky", artist = "Electric Light Orchestra", youtubeId = "aQUlA8Hcv4s"),
            RandomSong(title = "Boyfriend", artist = "Justin Bieber", youtubeId = "xYoxBQ03wUQ"),
            RandomSong(title = "Stay With Me", artist = "Sam Smith", youtubeId = "pB-5XG-DbAA"),
            RandomSong(title = "One", artist = "Metallica", youtubeId = "WM8bTdBs-cw"),
            RandomSong(title = "While My Guitar Gently Weeps", artist = "The Beatles", youtubeId = "VJDJs9dumZI"),
            RandomSong(title = "Impossible", artist = "James Arthur", youtubeId = "Mhj15W23IjA"),
            RandomSong(title = "Sandman", artist = "Ed Sheeran", youtubeId = "lagKeiqYKz8"),
            RandomSong(title = "Anyone (Lyrics)", artist = "Justin Bieber", youtubeId = "O-1my1K79is"),
            RandomSong(title = "That's What Love Is", artist = "Justin Bieber", youtubeId = "5grPXVPBM14"),
            RandomSong(title = "Home", artist = "Michael Bublé", youtubeId = "lbSOLBMUvIE"),
            RandomSong(title = "Tennessee Whiskey", artist = "Chris Stapleton", youtubeId = "4zAThXFOy2c"),
            RandomSong(title = "Dancing On My Own", artist = "Calum Scott", youtubeId = "q31tGyBJhRY"),
            RandomSong(title = "Dammit", artist = "blink-182", youtubeId = "sT0g16_LQaQ"),
            RandomSong(title = "American Idiot lyrics [1080p]", artist = "Green Day", youtubeId = "a1BS7XnEZqc"),
            RandomSong(title = "Let Me Love You ft. Justin Bieber", artist = "DJ Snake", youtubeId = "euCqAq6BRa4"),
            RandomSong(title = "What's Up", artist = "4 Non Blondes", youtubeId = "6NXnxTNIWkc"),
            RandomSong(title = "All Along The Watchtower", artist = "The Jimi Hendrix Experience", youtubeId = "TLV4_xaYynY"),
            RandomSong(title = "Come Together", artist = "The Beatles", youtubeId = "oolpPmuK2I8"),
            RandomSong(title = "You Belong With Me", artist = "Taylor Swift", youtubeId = "usSuZ-lwuuY"),
            RandomSong(title = "Shots", artist = "Imagine Dragons", youtubeId = "qQrgto184Tk"),
            RandomSong(title = "Honky Tonk Women", artist = "The Rolling Stones", youtubeId = "hqqkGxZ1_8I"),
            RandomSong(title = "Try Everything", artist = "Shakira", youtubeId = "jpqV3dzYOgk"),
            RandomSong(title = "House Of The Rising Sun", artist = "The Animals", youtubeId = "N4bFqW_eu2I"),
            RandomSong(title = "Don't Check On Me", artist = "Chris Brown", youtubeId = "_EAZkeldmWI"),
            RandomSong(title = "Voodoo Child Slight Return", artist = "Jimi Hendrix", youtubeId = "IZBlqcbpmxY"),
            RandomSong(title = "10000 Reasons Bless The Lord ", artist = "Matt Redman", youtubeId = "XtwIT8JjddM"),
        )
    }
}
