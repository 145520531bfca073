package com.lorlevex.news.pipa.json;

import com.google.gson.l;

/**
 * Declares no fields or methods of its own.
 */
public class RawTemplateDeserializer implements l {}
