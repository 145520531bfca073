package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Only a status string; no data is read.
 */
public class UploadAPNSettingResponse {
    @a_2
    @c_2("status")
    public String status;
}
