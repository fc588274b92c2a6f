package com.brivovel.bepalace.adapters
