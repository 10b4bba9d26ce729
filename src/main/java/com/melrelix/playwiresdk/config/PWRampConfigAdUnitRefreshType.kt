/*
 * Lists the four refresh modes an ad unit's refresh block can name. createAdUnitRefresh compares
 * the file's "type" string to each refreshType(), and drops the refresh setting when nothing
 * matches.
 */
package com.melrelix.playwiresdk.config

enum class PWRampConfigAdUnitRefreshType
{
    No
    {
        override fun refreshType(): String
        {
            return "no"
        }
    },
    Auto
    {
        override fun refreshType(): String
        {
            return "auto"
        }
    },
    Manual
    {
        override fun refreshType(): String
        {
            return "manual"
        }
    },
    Hybrid
    {
        override fun refreshType(): String
        {
            return "hybrid"
        }
    }
    ;

    /**
     * @return refresh type string as it appears in the configuration file.
     * */
    internal abstract fun refreshType(): String
}
