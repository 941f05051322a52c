package com.quatato.encina.admin.jenconsole;

class CommandHistoryPanel$1
{
}
